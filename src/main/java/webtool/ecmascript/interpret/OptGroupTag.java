package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * An <optgroup> tag.
 */
public class OptGroupTag extends ECMATag {
	/**
	 * Constructs an <optgroup> tag node.
	 * 
	 * @param interpreter the interpreter
	 * @param parent the parent of this node
	 * @param tag the start anchor
	 */
	public OptGroupTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super(interpreter, parent, tag);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		// attributes
		if (name.equals("disabled")) return getBooleanAttribute(name);
		else if (name.equals("label")) return getAttribute(name);
		return super.getBuiltin(name);
	}

	/**
	 * Sets dynamic values for an <optgroup> element.
	 * 
	 * @param name the HTML attribute name
	 * @param value the ECMAScript value to set
	 */
	void setDynamicValue(String name, ESValue value) {
		// With static modification off, writes never reach the tag.
		if (!modifyStaticHTML) return;
		if (name.equals("disabled")) {
			// True adds the valueless attribute and false removes it. Values that are not boolean
			// are ignored.
			if (value instanceof ESBoolean) {
				if (((ESBoolean) value).booleanValue())
					tag.setAttribute(name);
				else
					tag.removeAttribute(name);
			}
		}
		else if (name.equals("label")) {
			// Null removes the label and only string values set it. Numbers and objects are
			// ignored.
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
	}
}
