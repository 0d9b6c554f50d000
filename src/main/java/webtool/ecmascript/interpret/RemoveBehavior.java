/*
 * Implements removeBehavior(id) for elements. Exactly one argument is required; any other count
 * throws a script exception. The element and the argument go to HTCBehaviors.removeBehavior, and
 * its boolean outcome is returned as an ES boolean.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * removeBehavior method for element objects
 */
public class RemoveBehavior
        extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_REMOVE_BEHAVIOR_EXPECTS_ONE =
            WebtoolConstants.get("removebehavior.expects.one.argument");

    public RemoveBehavior(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "removeBehavior", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        if (args.length != 1) throw new EcmaScriptException(STR_REMOVE_BEHAVIOR_EXPECTS_ONE);
        // If the receiver is not an ECMATag, the cast throws ClassCastException.
        return ESBoolean.makeBoolean(HTCBehaviors.removeBehavior(
                (ECMATag) thisObj, args[0]));
    }
}
