package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Implements the window.captureEvents function.
 */
public class CaptureEvents
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Create a CaptureEvents instance.
     */
    public CaptureEvents(ECMAInterpreter ei)
    {
        // Declared with zero formal arguments. Any arguments passed are ignored.
        super(ei.getFunctionPrototype(), ei, "captureEvents", 0);
    }

    /**
     * Function to implement window.captureEvents; does nothing.
     *
     * @param thisObj the object on which this function was invoked
     * @param args unused arguments
     * @return always undefined
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // Events are never captured. The call exists only so that pages which invoke it keep
        // running.
        return ESUndefined.theUndefined;
    }
}
