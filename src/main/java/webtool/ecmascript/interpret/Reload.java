package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Reload method
 */
public class Reload extends BuiltinFunctionObject implements ECMAConstants {
    private static final String STR_BAD_ARGUMENT_RELOAD =
            WebtoolConstants.get("bad.argument.to.reload");

    public Reload(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "reload", 0);
    }

    /**
     * Zero or several arguments pass without checks; only a single argument that is not a boolean
     * is rejected.
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        // Reload can take an optional boolean argument; its value is
        // ignored.
        if (args.length == 1 && !(args[0] instanceof ESBoolean))
            throw new EcmaScriptException(STR_BAD_ARGUMENT_RELOAD);

        // Re-assign href its current value to trigger the reload.
        ESValue newValue = thisObj.getProperty("href", "href".hashCode());
        // Writing href back, even with an equal value, is what triggers the reload, so this put
        // must not be skipped.
        thisObj.putProperty("href", newValue, "href".hashCode());
        return null;
    }
}
