package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.Application;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.DefaultHook;

import webtool.app.WebtoolConstants;

/**
 * Implements the window.confirm method.
 */
public class Confirm
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Hook name, also shown in the messages below.
     */
    private static final String CONFIRM_NAME = "Confirm";
    private static final String OK = "OK";
    private static final String DEFAULT_CANCEL = "Cancel";
    private static final String STR_CONFIRM_HOOK_FAILED =
        WebtoolConstants.get("confirm.hook.failed");

    /**
     * A hook point to test the behavior of this function based on a
     * return value. The default return value is false.
     */
    public static DefaultHook confirmHook = new DefaultHook(CONFIRM_NAME);

    /**
     * Create a Confirm instance.
     */
    public Confirm(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "confirm", 0);
    }

    /**
     * A confirm method that returns the result of the confirm hook
     * if one is set, and false otherwise.
     *
     * @param thisObj the object on which this function was invoked
     * @param args the arguments to the method; the optional first
     *        argument is a message to be displayed
     * @return the status of the confirm method
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // With no arguments, the message passed to the hook is null.
        String message = null;
        if (args.length >= 1)
            message = args[0].toString();
        ECMAInterpreter ei = (ECMAInterpreter)evaluator;
        // A registered hook decides the answer and reports which button it chose. The default
        // messages below are then skipped.
        if (!confirmHook.isEmpty()) {
            try {
                Object[] results =
                    confirmHook.collect(new Object[]{ message }, ei.getContext());
                ESValue ret = ESBoolean.makeBoolean(confirmHook.isTrue(results));
                String button;
                // The button name is used only in the report.
                if (ret.booleanValue())
                    button = OK;
                else
                    button = DEFAULT_CANCEL;
                Application.showMessage("    " +
                                        WebtoolConstants.get("javascript.hook.message",
                                                             CONFIRM_NAME,
                                                             message));
                Application.showMessage("        " +
                                        WebtoolConstants.get("based.on.the.script.clicked",
                                                             button));
                return ret;
            }
            catch (UserMethodException e) {
                // A failing hook is reported, and the call falls through to the default answer,
                // false.
                e.showMessage(STR_CONFIRM_HOOK_FAILED + " ", 0);
            }
        }
        // The default messages appear only when alerts are shown. Either way the answer is false,
        // matching the Cancel button reported.
        if (ei.getShowAlerts()) {
            Application.showMessage("    " +
                                    WebtoolConstants.get("javascript.hook.message",
                                                         CONFIRM_NAME,
                                                         message));
            Application.showMessage("        " +
                                    WebtoolConstants.get("by.default.melririx.clicks",
                                                         DEFAULT_CANCEL));
            Application.showMessage("        " +
                                    WebtoolConstants.get("to.define.behavior.user.manual"));
        }
        return ESBoolean.makeBoolean(false);
    }
}
