/*
 * Exposes a text range over one tagged element to scripts. The htmlText and text properties are
 * read from the element held in mark, and other names fall back to the base object. The
 * createTextRange builtin is made once per interpreter and cached on it.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class ECMATextRange extends ECMAObject implements ECMAConstants {
	ECMATag mark = null;

	public ECMATextRange(ECMAInterpreter interpreter) throws EcmaScriptException {
		super(interpreter);
	}

	public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
		super.putProperty(name, value, hash);
	}

	protected ESValue getBuiltin(final String name) throws EcmaScriptException {
		if (name.equals("htmlText")) {
			return mark.getProperty("innerHTML");
		} else if (name.equals("text")) {
			// For tags whose ID is 87, text comes from value rather than innerText. mark must be
			// set before either property is read.
			if (mark.tag.getID() == 87) {
				return mark.getProperty("value");
			} else {
				return mark.getProperty("innerText");
			}
		}
		return super.getBuiltin(name);
	}

	public static BuiltinFunctionObject getCreateTextRange(ECMAInterpreter ei) {
		if (ei.createTextRange == null) {
			ei.createTextRange = new CreateTextRange(ei);
		}
		return ei.createTextRange;
	}
}
