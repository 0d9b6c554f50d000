/*
 * Maps cols and rows on a frameset element to its HTML attributes. Writes change the tag only when
 * modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class FrameSetTag extends ECMATag {
	public FrameSetTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag)
			throws EcmaScriptException {
		super(interpreter, parent, tag);
	}

	protected ESValue getBuiltin(final String name) throws EcmaScriptException {
		if (name.equals("cols") || name.equals("rows")) {
			return getAttribute(name);
		}
		return super.getBuiltin(name);
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}
		if (name.equals("cols") || name.equals("rows")) {
			// Null removes the attribute, a string sets it, and other values are ignored.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}

	}
}
