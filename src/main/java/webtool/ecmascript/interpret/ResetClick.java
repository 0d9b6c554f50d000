/*
 * Implements click() on a reset button. The onclick handler runs first, and the button's form
 * property is looked up and reset only if fireEvent reports that the default action may proceed.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

/**
 * Reset button click()
 */
public class ResetClick
        extends BuiltinFunctionObject implements ECMAConstants {
    private static final String NL_BASE_FORM = "Base form: ";

    public ResetClick(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "click", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        boolean proceed = ECMATag.fireEvent((ECMATag) thisObj,
                "onclick");
        if (proceed) {
            ESValue aForm = thisObj.getProperty("form", "form".hashCode());
            // An ECMAForm is reset and undefined is skipped quietly; any other value is only
            // logged with its debug string.
            if (aForm instanceof ECMAForm) {
                ((ECMAForm) aForm).reset();
            } else if (!(aForm instanceof ESUndefined)) {
                // A form of another type is only logged.
                AppLogger.firewall(NL_BASE_FORM + Util.debugString(aForm));
            }
        }
        // Java null is returned whether or not the handler allowed the reset.
        return null;
    }
}
