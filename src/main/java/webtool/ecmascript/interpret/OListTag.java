package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * An <ol> tag.
 */
public class OListTag extends ECMATag {
	/**
	 * Constructs an <ol> tag node.
	 * 
	 * @param interpreter the interpreter
	 * @param parent the parent of this node
	 * @param tag the start anchor
	 */
	public OListTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super(interpreter, parent, tag);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		if (name.equals("compact")) return getBooleanAttribute(name);
		else if (name.equals("start")) return getAttribute(name);
		else if (name.equals("type")) return getAttribute(name);
		return super.getBuiltin(name);
	}

	/**
	 * Sets dynamic values for an <ol> element.
	 * 
	 * @param name the HTML attribute name
	 * @param value the ECMAScript value to set
	 */
	void setDynamicValue(String name, ESValue value) {
		// When static HTML modification is off, script writes never reach the underlying tag.
		if (!modifyStaticHTML) return;
		if (name.equals("compact")) {
			// Only boolean values act here. True adds the attribute with no value and false
			// removes it; any other type is ignored.
			if (value instanceof ESBoolean) {
				if (((ESBoolean) value).booleanValue())
					tag.setAttribute(name);
				else
					tag.removeAttribute(name);
			}
		}
		else if (name.equals("start")) {
			// Null removes the attribute and only strings set it. Writing `start` as the number 3
			// changes nothing.
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
		else if (name.equals("type")) {
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
	}
}
