package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Implements the window.close method.
 */
public class Close
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Create a Close instance.
     */
    public Close(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "close", 0);
    }

    /**
     * Marks the window as closed and lets the handler close it.
     *
     * @param thisObj the object on which this function was invoked
     * @param args the arguments to the method
     * @return ESNull
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        ECMAWindow w = (ECMAWindow)thisObj;
        // closed is set even when no handler exists, so scripts see the window as closed either
        // way.
        w.putProperty("closed", ESBoolean.makeBoolean(true));
        ECMAInterpreter ei = (ECMAInterpreter)evaluator;
        // With no handler, setting the flag above is all that closing does.
        if (ei.handler != null)
            ei.handler.closeWindow(w);
        return ESNull.theNull;
    }
}
