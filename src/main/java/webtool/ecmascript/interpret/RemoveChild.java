/*
 * Implements removeChild on nodes. It checks that exactly one argument is given and that it is a
 * node, asks the receiving node to detach it, and returns that same child to the script. A wrong
 * argument count and a non-node argument raise different script exceptions.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * RemoveChild method for element objects
 */
public class RemoveChild
        extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_REMOVE_CHILD_REQUIRES_ONE =
            WebtoolConstants.get("removechild.requires.one.argument");
    private static final String STR_INVALID_ARGUMENT_TO_REMOVECHILD =
            WebtoolConstants.get("invalid.argument.to.removeChild");

    public RemoveChild(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "removeChild", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {

        if (args.length != 1)
            throw new EcmaScriptException(STR_REMOVE_CHILD_REQUIRES_ONE);
        // The count check runs first, so args[0] always exists here.
        if (args[0] instanceof ECMANode) {
            ((ECMANode) thisObj).removeChild((ECMANode) args[0]);
            // The removed child is returned.
            return args[0];
        }
        throw new EcmaScriptException(STR_INVALID_ARGUMENT_TO_REMOVECHILD);
    }

}
