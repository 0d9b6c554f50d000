/*
 * Exposes an hr element's attributes to scripts. getBuiltin reads align, size and width as
 * attribute strings and noShade as a boolean, and hands other names to ECMATag. setDynamicValue
 * writes script assignments back into the parsed tag, but only when modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * A builtin Esma object for <hr> tags.
 */
public class HrTag extends ECMATag {

	public HrTag(ECMAInterpreter evaluator,
	             ECMANode parent,
	             BeginAnchor tag)
			throws EcmaScriptException {
		super(evaluator, parent, tag);
	}

	protected ESValue getBuiltin(String name)
			throws EcmaScriptException {

		if (name.equals("align") ||
		    name.equals("size") ||
		    name.equals("width")) {
			return getAttribute(name);
		} else if (name.equals("noShade")) {
			return getBooleanAttribute(name);
		} else {
			return super.getBuiltin(name);
		}
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}

		// A boolean value adds the bare noShade attribute when true and removes it when false;
		// values of any other type are ignored.
		if (name.equals("noShade")) {
			if (value instanceof ESBoolean) {
				if (((ESBoolean)value).booleanValue()) {
					tag.setAttribute(name);
				} else {
					tag.removeAttribute(name);
				}
			}
		} else if (name.equals("align") ||
		           name.equals("size") ||
		           name.equals("width")) {
			// Null removes the attribute, a string replaces it, and any other type leaves the tag
			// as it is.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
