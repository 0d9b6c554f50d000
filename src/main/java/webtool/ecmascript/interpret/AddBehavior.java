/*
 * Provides the script function addBehavior(), which checks that exactly one argument was given and
 * passes it, with the receiving tag, to HTCBehaviors.addBehavior. It returns whatever that call
 * returns and turns a thread interruption into the interpreter's interrupted-script exception.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import webtool.app.WebtoolConstants;

public class AddBehavior extends BuiltinFunctionObject implements ECMAConstants {

    private static final String STR_ADD_BEHAVIOR_EXPECTS_ONE = WebtoolConstants.get("addbehavior.expects.one.argument");

    /**
     * Create the function stub for the addBehavior() function.
     */
    public AddBehavior(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "addBehavior", 0);
    }

    /**
     * Invoke the function
     *
     * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
     *
     */
    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        // Zero arguments or two and more both raise the same script error.
        if (arguments.length != 1) {
            throw new EcmaScriptException(STR_ADD_BEHAVIOR_EXPECTS_ONE);
        }

        try {
            // The receiver must be an ECMATag; calling this on any other object fails with a
            // ClassCastException.
            return HTCBehaviors.addBehavior((ECMATag)thisObject, arguments[0]);
        } catch (InterruptedException e) {
            // Wrapping keeps the interruption visible to the interpreter instead of losing it as a
            // checked exception.
            throw new EcmaScriptInterruptedException(e);
        }
    }
}
