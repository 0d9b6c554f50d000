/*
 * Script object for an isindex element. It exposes the prompt attribute for reading and, when
 * modifyStaticHTML is set, for writing back to the parsed tag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * A builtin Esma object for <isindex> tags.
 */
public class IsIndexTag extends ECMATag {

	public IsIndexTag(ECMAInterpreter evaluator,
	                  ECMANode parent,
	                  ECMAForm form,
	                  BeginAnchor tag)
			throws EcmaScriptException {
		super(evaluator, parent, tag);

		// A form property is added only when an enclosing form was passed in.
		if (form != null) {
			putProperty("form", form);
		}
	}

	protected ESValue getBuiltin(String name)
			throws EcmaScriptException {

		if (name.equals("prompt")) {
			return getAttribute(name);
		} else {
			return super.getBuiltin(name);
		}
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}

		if (name.equals("prompt")) {
			// Null removes prompt, a string sets it, and other types change nothing.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
