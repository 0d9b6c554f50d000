/*
 * Maps color, face and size on a font element to its HTML attributes. Reads go through
 * getAttribute; writes reach the tag only when modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class FontTag extends ECMATag {
	public FontTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag)
			throws EcmaScriptException {
		super(interpreter, parent, tag);
	}

	protected ESValue getBuiltin(final String name) throws EcmaScriptException {
		if (name.equals("color") || name.equals("face") || name.equals("size")) {
			return getAttribute(name);
		}
		return super.getBuiltin(name);
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}
		if (name.equals("color") || name.equals("face") || name.equals("size")) {
			// A null value removes the attribute. Non-string values are ignored, so assigning a
			// number to size leaves the tag unchanged.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}

	}
}
