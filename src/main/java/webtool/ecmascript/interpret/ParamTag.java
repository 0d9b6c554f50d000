package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * A <param> tag.
 */
public class ParamTag extends ECMATag {
	/**
	 * Constructs a <param> tag node.
	 * 
	 * @param interpreter the interpreter
	 * @param parent the parent of this node
	 * @param tag the start anchor
	 */
	public ParamTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super(interpreter, parent, tag);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		// All four attributes are read as strings, with no boolean attributes.
		if (name.equals("name")) return getAttribute(name);
		else if (name.equals("type")) return getAttribute(name);
		else if (name.equals("value")) return getAttribute(name);
		else if (name.equals("valueType")) return getAttribute(name);
		return super.getBuiltin(name);
	}

	/**
	 * Sets dynamic values for a <param> element.
	 * 
	 * @param name the HTML attribute name
	 * @param value the ECMAScript value to set
	 */
	void setDynamicValue(String name, ESValue value) {
		// With static modification off, script writes never reach the tag.
		if (!modifyStaticHTML) return;
		// These are the same four names as the getters, so each can be read and written back.
		if (name.equals("name") || name.equals("type") || name.equals("value") || name.equals("valueType")) {
			// Null removes the attribute and only strings set it. A numeric value is ignored.
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
	}
}
