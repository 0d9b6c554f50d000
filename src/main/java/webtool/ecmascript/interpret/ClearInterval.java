package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Implements the window.clearInterval method.
 */
public class ClearInterval
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Message when the clearInterval function requires one parameter.
     */
    private static final String CLEAR_INTERVAL_EXPECTS_ONE =
        WebtoolConstants.get("clearinterval.expects.one.argument");

    /**
     * Message when the clearInterval function requires a numeric parameter.
     */
    private static final String CLEAR_INTERVAL_EXPECTS_INTEGER =
        WebtoolConstants.get("clearinterval.expects.one.integer");

    /**
     * Create a ClearInterval instance.
     */
    public ClearInterval(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "clearInterval", 0);
    }

    /**
     * Clear an interval timeout.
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
            ECMAInterpreter.warn(thisObj, CLEAR_INTERVAL_EXPECTS_ONE);
            if (args.length == 0)
                return ESNull.theNull;
        }
        // A non-number id warns and clears nothing. The script keeps running instead of getting an
        // exception.
        if (!(args[0] instanceof ESNumber))
            ECMAInterpreter.warn(thisObj, CLEAR_INTERVAL_EXPECTS_INTEGER);
        else {
            // The cast truncates, so 3.7 clears id 3.
            int id = (int)((ESNumber)args[0]).doubleValue();
            ECMAInterpreter ei = (ECMAInterpreter)evaluator;
            ei.clearEvents(id);
        }
        // Always returns null, whatever happened above.
        return ESNull.theNull;
    }
}
