package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Replace method
 */
public class Replace extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_BAD_ARGUMENT_REPLACE =
            WebtoolConstants.get("bad.argument.to.replace");

    public Replace(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "replace", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        // The new location must already be a script string; numbers and objects are rejected, not
        // converted.
        if (args.length == 0 || !(args[0] instanceof ESString))
            throw new EcmaScriptException(STR_BAD_ARGUMENT_REPLACE);
        ESString s = (ESString) args[0];
        // Navigate by assigning the new location to href.
        thisObj.putProperty("href", s, "href".hashCode());
        // Returns undefined; navigation happens as a side effect of the href assignment.
        return ESUndefined.theUndefined;
    }

}
