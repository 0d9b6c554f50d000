package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

/**
 * ECMAScript 'open' built-in function.
 */
public class Open extends BuiltinFunctionObject implements ECMAConstants {
	/** Window */
	ECMAWindow window;

	/**
	 * Constructor
	 * 
	 * @param interpreter the interpreter
	 * @param window the owner window
	 */
	public Open(ECMAInterpreter interpreter, ECMAWindow window) {
		super(interpreter.getFunctionPrototype(), interpreter, "open", 0);
		this.window = window;
	}

	/**
	 * open a new window.
	 * 
	 * @param thisObj the this object
	 * @param args the function parameters
	 * @return the new window created
	 */
	public ESValue callFunction(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
		String url = null;
		String winName = null;
		String features = null;
		// Missing arguments stay null, so `open()` with no arguments creates an unnamed window and
		// does not navigate.
		if (args.length >= 1) url = args[0].toString();
		if (args.length >= 2) winName = args[1].toString();
		if (args.length >= 3) features = args[2].toString();
		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

		// check to see if the window exists
		ECMAWindow newWindow = null;
		// A blank or missing name skips the lookup, so such calls always create a new window.
		if (winName != null && winName.trim().length() > 0) {
			newWindow = interpreter.lookup(winName);
		}
		// if the window doesn't exist, create it
		ECMAWindow parentWin = interpreter.currentWindow;
		// Falls back to the owning window when no window is current.
		if (parentWin == null) parentWin = window;

		if (newWindow == null)
			newWindow = parentWin.createWindow(winName, features);

		// set the URL
		if (url != null && url.trim().length() > 0 && interpreter.handler != null) {
			// Reached only for a non-blank URL with a handler installed. The base comes from the
			// owning window, not from `parentWin` or the target.
			try {
				interpreter.handler.locationChanged(newWindow, window.getBase(), url, null, null);
			} catch (java.lang.InterruptedException e) {
				throw new EcmaScriptInterruptedException(e);
			}
		}
		// When the name matched an existing window, that window is returned and reused.
		return newWindow;
	}
}
