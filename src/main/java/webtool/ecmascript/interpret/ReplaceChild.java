/*
 * Implements replaceChild with two node arguments. It passes them to the receiving node in the
 * order given and returns the one passed second. Any wrong count or non-node argument throws the
 * same script exception.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * ReplaceChild method for element objects
 */
public class ReplaceChild
        extends BuiltinFunctionObject implements ECMAConstants {


    private static final String STR_REPLACE_CHILD_REQUIRES_TWO =
            WebtoolConstants.get("replacechild.requires.two.arguments");

    public ReplaceChild(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "replaceChild", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {

        if (args.length != 2 || !(args[0] instanceof ECMANode) || !(args[1] instanceof ECMANode))
            throw new EcmaScriptException(STR_REPLACE_CHILD_REQUIRES_TWO);
        ((ECMANode) thisObj).replaceChild((ECMANode) args[0], (ECMANode) args[1]);
        // The second argument is returned, not the first.
        return args[1];
    }

}
