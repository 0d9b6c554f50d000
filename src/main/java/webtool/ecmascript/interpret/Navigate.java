/*
 * Exposes a script-callable function that takes exactly one argument, turns it into URL text, and
 * reports it to the interpreter's handler as a location change for the window the function was
 * called on, along with that window's base. When the interpreter has no handler, the call does
 * nothing except return undefined.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import webtool.app.WebtoolConstants;

/**
 * ECMAScript 'navigate' built-in function.
 */
public class Navigate extends BuiltinFunctionObject implements ECMAConstants {

	private static final String STR_NAVIGATE_EXPECTS_ONE =
		WebtoolConstants.get("navigate.expects.one.argument");

	public Navigate(ECMAInterpreter interpreter) {
		super(interpreter.getFunctionPrototype(), interpreter, "navigate", 0);
	}

	/**
	 * Navigate to the given URL.
	 * 
	 * @param thisObj the this object
	 * @param args the function parameters
	 * @return the undefined value
	 */
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
		throws EcmaScriptException {
		if (args.length != 1)
			throw new EcmaScriptException(STR_NAVIGATE_EXPECTS_ONE);

		String url = args[0].toString();
		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
		// Without a handler the URL is dropped and the call still succeeds.
		if (interpreter.handler != null) {
			try {
				// The this object must be an ECMAWindow, because the window and its base are both
				// handed to the handler.
				ECMAWindow win = (ECMAWindow) thisObj;
				interpreter.handler.locationChanged(
					win,
					win.getBase(),
					url,
					null,
					null);
			}
			catch (java.lang.InterruptedException e) {
				// Wrapping the interruption lets it leave the script evaluation as an interpreter
				// exception.
				throw new EcmaScriptInterruptedException(e);
			}
		}
		return ESUndefined.theUndefined;
	}

}
