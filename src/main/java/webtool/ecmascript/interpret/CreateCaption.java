package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Implements the table.createCaption method.
 * <p>Not implemented.</p>
 */
public class CreateCaption
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Create a CreateCaption instance.
     */
    public CreateCaption(ECMAInterpreter ei)
    {
        // Declared with zero formal arguments.
        super(ei.getFunctionPrototype(), ei, "createCaption", 0);
    }

    /**
     * Method to create a table caption; does nothing.
     *
     * @param thisObj the object on which this function was invoked
     * @return ESNull
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {
        // No caption is created. Scripts get null instead of a caption element, and the table is
        // unchanged.
        return ESNull.theNull;
    }
}
