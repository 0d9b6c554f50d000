package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Implements the window.clearTimeout method.
 */
public class ClearTimeout
    extends BuiltinFunctionObject
    implements ECMAConstants
{
    /**
     * Message when the clearTimeout function requires one parameter.
     */
    private static final String STR_CLEAR_TIMEOUT_EXPECTS_ONE = 
        WebtoolConstants.get("cleartimeout.expects.one.argument");

    /**
     * Message when the clearTimeout function requires a numeric parameter.
     */
    private static final String STR_CLEAR_TIMEOUT_EXPECTS_ONE2 = 
        WebtoolConstants.get("cleartimeout.expects.one.integer");
        
    /**
     * Create a ClearTimeout instance.
     */
    public ClearTimeout(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "clearTimeout", 0);
    }

    /**
     * Clear a timeout.
     *
     * @param thisObj the object on which this function was invoked
     * @param args the arguments to the method
     * @return ESNull
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // A wrong argument count only warns. With two or more arguments, the first is still used
        // as the id.
        if (args.length != 1) {
            ECMAInterpreter.warn(thisObj, STR_CLEAR_TIMEOUT_EXPECTS_ONE);
            if (args.length == 0)
                return ESNull.theNull;
        }
        // An undefined id is ignored silently, while other non-number ids give a warning. Neither
        // case clears anything.
        if (!(args[0] instanceof ESNumber))
            if (!(args[0] instanceof ESUndefined))
                ECMAInterpreter.warn(thisObj, STR_CLEAR_TIMEOUT_EXPECTS_ONE2);
            else { }
        else {
            // The cast truncates the id to an int. This and clearInterval pass the id to the same
            // clearEvents call.
            int id = (int)((ESNumber)args[0]).doubleValue();
            ECMAInterpreter ei = (ECMAInterpreter)evaluator;
            ei.clearEvents(id);
        }
        return ESNull.theNull;
    }
}
