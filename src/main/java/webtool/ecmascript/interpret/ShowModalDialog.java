/*
 * Script-callable showModalDialog(url, args) on a window. It creates a new window from the calling
 * one and exposes the second argument to it as dialogArguments. It then asks the interpreter's
 * handler to load the URL relative to the caller's base, and returns the new window.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import webtool.app.WebtoolConstants;

/**
 * The window's showModalDialog method
 */
public class ShowModalDialog extends BuiltinFunctionObject implements
		ECMAConstants {

	private static final String STR_SHOW_MODAL_DIALOG_EXPECTS_AT = WebtoolConstants.get(
			"showmodaldialog.expects.at.least");

	public ShowModalDialog(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "showModalDialog", 0);
	}

	@Override
	public ESValue callFunction(ESObject thisObj, ESValue[] args)
			throws EcmaScriptException {

		if (args.length == 0) {
			throw new EcmaScriptException(STR_SHOW_MODAL_DIALOG_EXPECTS_AT);
		}
		ECMAWindow win;
		String url = args[0].toString();
		win = (ECMAWindow) thisObj;
		ECMAInterpreter ei = (ECMAInterpreter) evaluator;
		ECMAWindow newWindow = win.createWindow(null, null);
		if (args.length > 1) {
			newWindow.putProperty("dialogArguments", args[1]);
		}
		// A blank URL or a missing handler leaves the new window without a load; an interruption
		// of the load is rethrown as a script interruption.
		if (url != null && url.trim().length() > 0 && ei.handler != null) {
			try {
				ei.handler.locationChanged(newWindow, win.getBase(), url, null,
					null);
			} catch (InterruptedException e) {
				throw new EcmaScriptInterruptedException(e);
			}
		}
		return newWindow;
	}
}
