/*
 * Implements replaceData as argument validation only. It requires three arguments, the first two
 * of them numbers, and returns null without changing any text.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * ReplaceData method for element objects
 */
public class ReplaceData
        extends BuiltinFunctionObject implements ECMAConstants {

    private static final String STR_REPLACE_DATA_REQUIRES_THREE =
            WebtoolConstants.get("replacedata.requires.three.arguments");
    private static final String STR_REPLACE_DATA_REQUIRES_INTEGER =
            WebtoolConstants.get("replacedata.requires.integer.offset");

    public ReplaceData(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "replaceData", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {

        // The count is checked first, so args[0] and args[1] exist for the type test below.
        if (args.length != 3) throw new EcmaScriptException(STR_REPLACE_DATA_REQUIRES_THREE);
        // Any ESNumber passes, fractional values such as 1.5 included, and the third argument's
        // type is never examined.
        if (!(args[0] instanceof ESNumber) ||
                !(args[1] instanceof ESNumber)) throw new EcmaScriptException(STR_REPLACE_DATA_REQUIRES_INTEGER);
        // Only the argument types are checked; the data itself is
        // left unchanged.
        return ESNull.theNull;
    }
}
