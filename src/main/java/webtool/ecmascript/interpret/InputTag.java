/*
 * Script object for an input form element. The constructor records, as defaultChecked, whether the
 * tag was parsed with checked. Reads return string attributes, boolean attributes for checked,
 * disabled and readOnly, or a createTextRange function; other names go to ECMAFormElement. Script
 * writes update the parsed tag only when modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * A builtin Esma object for <input> tags.
 */
public class InputTag extends ECMAFormElement {

	public InputTag(ECMAInterpreter evaluator,
	                ECMATag parent,
	                ECMAForm form,
	                BeginAnchor tag)
	                throws EcmaScriptException {
		super(evaluator, parent, form, tag);

		// booleanTokenValue reports whether checked appears on the parsed tag; the result becomes
		// the initial defaultChecked property.
		boolean checked = tag.booleanTokenValue("checked");

		putProperty("defaultChecked", ESBoolean.makeBoolean(checked));
	}

	protected ESValue getBuiltin(String name)
			throws EcmaScriptException {

		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

		if (name.equals("accept") ||
		    name.equals("accessKey") ||
		    name.equals("align") ||
		    name.equals("alt") ||
		    name.equals("maxLength") ||
		    name.equals("size") ||
		    name.equals("tabIndex") ||
		    name.equals("useMap")) {
			return getAttribute(name);
		} else if (name.equals("checked") ||
		           name.equals("disabled") ||
		           name.equals("readOnly")) {
			return getBooleanAttribute(name);
		} else if (name.equals("createTextRange")) {
			return ECMATextRange.getCreateTextRange(interpreter);
		} else {
			return super.getBuiltin(name);
		}
	}

	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) {
			return;
		}

		// Boolean writes add the bare attribute when true and remove it when false; non-boolean
		// values leave the tag unchanged.
		if (name.equals("checked") ||
		    name.equals("defaultChecked") ||
		    name.equals("disabled") ||
		    name.equals("readOnly")) {
			if (value instanceof ESBoolean) {
				if (((ESBoolean)value).booleanValue()) {
					tag.setAttribute(name);
				} else {
					tag.removeAttribute(name);
				}
			}
		} else if (name.equals("accept") ||
		           name.equals("accessKey") ||
		           name.equals("align") ||
		           name.equals("alt") ||
		           name.equals("defaultValue") ||
		           name.equals("maxLength") ||
		           name.equals("name") ||
		           name.equals("size") ||
		           name.equals("tabIndex") ||
		           name.equals("useMap") ||
		           name.equals("value")) {
			// defaultValue, name and value can be written to the tag here although getBuiltin does
			// not read them itself. Null removes the attribute, a string sets it, and other types
			// are ignored.
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}
}
