package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * A <p> tag.
 */
public class ParagraphTag extends ECMATag {
	/**
	 * Constructs a <p> tag node.
	 * 
	 * @param interpreter the interpreter
	 * @param parent the parent of this node
	 * @param tag the start anchor
	 */
	public ParagraphTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super(interpreter, parent, tag);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		if (name.equals("align")) return getAttribute(name);
		return super.getBuiltin(name);
	}

	/**
	 * Sets dynamic values for a <p> element.
	 * 
	 * @param name the HTML attribute name
	 * @param value the ECMAScript value to set
	 */
	void setDynamicValue(String name, ESValue value) {
		// With static modification off, writes never reach the tag.
		if (!modifyStaticHTML) return;
		if (name.equals("align")) {
			// Null removes `align` and only string values set it. Values of any other type leave
			// the tag unchanged.
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
	}
}
