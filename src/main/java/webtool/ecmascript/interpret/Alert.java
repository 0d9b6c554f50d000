/*
 * Implements the script alert() function. It takes the first argument's string form as the message
 * and hands it to the shared alertHook when a user hook is set. It shows a formatted message only
 * if the interpreter has alerts enabled, and in debug mode prints the raw arguments to standard
 * output. It always returns undefined.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.api.Application;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.DefaultHook;

import webtool.app.WebtoolConstants;

/**
 * This object represents the alert() function.  The user can
 * define a hook function that will be invoked.
 *
 */
public class Alert extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_ALERT_HOOK_FAILED =
		WebtoolConstants.get("alert.hook.failed");

    /**
     * Used both as the hook's name and as the label in the shown message.
     */
    private static final String NL_ALERT = "Alert";
	/**
	 * Stores the "alert" hook.
	 */
    public static DefaultHook alertHook = new DefaultHook(NL_ALERT);
	
	
	/**
	 * Create the function stub for the alert() function.
	 */
	public Alert(ECMAInterpreter ei) {
	    super(ei.getFunctionPrototype(), ei, "alert", 0);
	}

	/**
	 * Invoke the function
	 * 
	 * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
	 * 
	 */
	public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
		throws EcmaScriptException {
        String message = null;
        // With no arguments the message stays null, and that null is what the hook and the shown
        // message receive.
        if (arguments.length >= 1) {
			message = arguments[0].toString();
		}
		
        ECMAInterpreter ei = (ECMAInterpreter)evaluator ;
		// alertHook is static, so one hook serves every interpreter in the process.
		if (!alertHook.isEmpty()) {
			try {
                alertHook.invoke(new Object[] {message}, ei.getContext());
			} catch (UserMethodException e) {
				// A failing hook is reported, but the alert still continues to the display and
				// debug steps.
				e.showMessage(STR_ALERT_HOOK_FAILED + " ", 0);
			}
		} 
		
        if (ei.getShowAlerts()){
    		Application.showMessage("    " + 
    		        WebtoolConstants.get("javascript.hook.message", new String[]  {NL_ALERT, message}));
        }
		if (ECMAInterpreter.debug) {
			// All arguments are printed with no separator between them, so alert("a","b") prints
			// "ab".
			for (int i = 0; i < arguments.length; i++) {
				System.out.print(arguments[i].toString());
			}
			System.out.println("");
		}
		return (ESValue)ESUndefined.theUndefined;	
	}
}
