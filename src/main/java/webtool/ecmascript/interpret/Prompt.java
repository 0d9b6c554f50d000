/*
 * Implements the script-level prompt(message, default). When test hooks are registered, their
 * first result becomes the reply and the exchange is reported through Application.showMessage.
 * With no hook, or after a hook fails, the call behaves as if Cancel were pressed and returns
 * null, explaining this only when the interpreter shows alerts.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.Application;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.DefaultHook;

import webtool.app.WebtoolConstants;

/**
 * prompt() call at the ECMAScript level
 */
public class Prompt extends BuiltinFunctionObject implements ECMAConstants {
    private static final String NL_PROMPT = "Prompt";
    private static final String NL_DEFAULT_CANCEL = "Cancel";
    private static final String STR_PROMPT_HOOK_FAILED =
            WebtoolConstants.get("prompt.hook.failed");
    /**
     * Hook for testing prompt call.  The arguments are the message
     * and the initial value.  The return is the return value, or null
     * for a cancel.
     */
    public static DefaultHook promptHook = new DefaultHook(NL_PROMPT);

    public Prompt(ECMAInterpreter ei) {
        // The declared length is 0 even though up to two arguments are read.
        super(ei.getFunctionPrototype(), ei, "prompt", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        String message = null;
        String defaultReply = null;
        // Omitted arguments stay Java null rather than an ES value, so the hook receives null for
        // a missing message or default.
        if (args.length >= 1) message = args[0].toString();
        if (args.length >= 2) defaultReply = args[1].toString();
        ECMAInterpreter ei = (ECMAInterpreter) evaluator;
        if (!promptHook.isEmpty()) {
            try {
                Object[] results = promptHook.collect(
                        new Object[] { message, defaultReply },
                        ei.getContext());
                // An empty result array counts as a cancel, and no message is shown.
                if (results.length == 0) return ESNull.theNull;
                Application.showMessage("    " + WebtoolConstants.get("javascript.hook.message", NL_PROMPT, message));
                // A null first result means the hook chose Cancel.
                if (results[0] == null) {
                    Application.showMessage("        " + WebtoolConstants.get("based.on.the.script.clicked", NL_DEFAULT_CANCEL));
                    return ESNull.theNull;
                }
                Application.showMessage("        " + WebtoolConstants.get("based.on.the.script.entered", results[0].toString()));
                return new ESString(results[0].toString());
            } catch (UserMethodException err) {
                // After a failing hook is reported, control falls through to the default cancel
                // handling below.
                err.showMessage(STR_PROMPT_HOOK_FAILED + " ", 0);
            }
        }
        if (ei.getShowAlerts()) {
            Application.showMessage("    " + WebtoolConstants.get("javascript.hook.message", NL_PROMPT, message));
            Application.showMessage("        " + WebtoolConstants.get("by.default.melririx.clicks", NL_DEFAULT_CANCEL));
            Application.showMessage("        " + WebtoolConstants.get("to.define.behavior.user.manual"));
        }
        return ESNull.theNull;
    }
}
