/*
 * Script-callable click function for image submit elements. It fires the element's onclick handler
 * and, when that allows it, submits the owning form with the click coordinates.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

/**
 * Generate a form submission for image submit tags.
 */
public class ImageClick extends BuiltinFunctionObject implements ECMAConstants {

	public ImageClick(ECMAInterpreter ei) {
		super(ei.getFunctionPrototype(), ei, "click", 0);
	}

	public ESValue callFunction(ESObject o, ESValue[] args)
	                           throws EcmaScriptException {

		int[] pos = new int[2];

		// Exactly two arguments are taken as x and y, cast to int (3.7 becomes 3); any other count
		// submits at 0,0.
		if (args.length == 2) {
			pos[0] = (int) args[0].doubleValue();
			pos[1] = (int) args[1].doubleValue();
		} else {
			pos[0] = 0;
			pos[1] = 0;
		}

		ECMAFormElement element = (ECMAFormElement) o;
		boolean proceed = ECMATag.fireEvent(element, "onclick");

		// A false result from fireEvent skips the submission, but the call still returns
		// undefined.
		if (proceed) {
			try {
				ECMAForm form = (ECMAForm) element.getProperty("form");
				form.doFullSubmit(element, pos);
			} catch (InterruptedException e) {
				throw new EcmaScriptInterruptedException(e);
			}
		}

		return ESUndefined.theUndefined;
	}
}
