/*
 * Lets scripts read and write the version attribute of an html element; other names go to ECMATag,
 * and writes reach the parsed tag only when modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * A builtin Esma object for <html> tags.
 */
public class HtmlTag extends ECMATag {

	public HtmlTag(ECMAInterpreter evaluator,
	               ECMANode parent,
	               BeginAnchor tag)
			throws EcmaScriptException {
		super(evaluator, parent, tag);
	}

	protected ESValue getBuiltin(String name)
			throws EcmaScriptException {

		if (name.equals("version")) {
			return getAttribute(name);
		} else {
			return super.getBuiltin(name);
		}
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}

		if (name.equals("version")) {
			// Null removes version, a string sets it, and other types change nothing.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
