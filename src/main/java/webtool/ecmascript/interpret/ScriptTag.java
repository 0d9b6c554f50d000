/*
 * Presents an HTML script element to scripts: getBuiltin reads its attributes from the parsed
 * begin tag and its text from the HTMLScript node that follows the tag, and setDynamicValue writes
 * changes back into that HTML only when modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;

/**
 * This is the javascript script tag.
 */
public class ScriptTag extends ECMATag {

	/**
	 * HTML attribute name behind the script-side htmlFor property.
	 */
	private static final String NL_FOR      = "for";

	public ScriptTag(
			ECMAInterpreter ei,
			ECMANode parent,
			BeginAnchor tag) throws EcmaScriptException {
		super(ei, parent, tag);
	}

	/**
	 * A built-in is being requested by name.
	 * 
	 * @param name
	 *            the name of the built-in to be retrieved
	 */
	protected @Override ESValue getBuiltin(String name) throws EcmaScriptException {

		if (name.equals("defer")) {
			return getBooleanAttribute(name);
		} else if (name.equals("htmlFor")) {
			return getAttribute(NL_FOR);
		} else if (name.equals("charset") ||
			name.equals("event") ||
			name.equals("src") ||
			name.equals("type")) {
			return getAttribute(name);
		} else if (name.equals("text")) {
			// The script body lives in a separate node after the tag; with no such node the text
			// is the empty string.
			if (tag.getNext() instanceof HTMLScript) {
				return new ESString(tag.getNext().getBody());
			} else {
				return new ESString("");
			}
		}

		// Let super class handle any other name
		return super.getBuiltin(name);
	}

	@Override
	void setDynamicValue(String name, ESValue val) {
		// Without modifyStaticHTML the parsed HTML is not touched.
		if (!modifyStaticHTML)
			return;
		if (name.equals("defer")) {
			// Non-boolean values are ignored; true adds a bare attribute, false removes it.
			if (val instanceof ESBoolean) {
				if (((ESBoolean) val).booleanValue()) {
					tag.setAttribute(name);
				} else {
					tag.removeAttribute(name);
				}
			}
		} else if (name.equals("charset") ||
			name.equals("event") ||
			name.equals("src") ||
			name.equals("type")) {
			// Null removes the attribute, strings set it, and other value types leave it
			// unchanged.
			if (val == null) {
				tag.removeAttribute(name);
			} else if (val instanceof ESString) {
				tag.setAttribute(name, ((ESString) val).toString());
			}
		} else if (name.equals("htmlFor")) {
			if (val == null) {
				tag.removeAttribute(NL_FOR);
			} else if (val instanceof ESString) {
				tag.setAttribute(NL_FOR, ((ESString) val).toString());
			}
		} else if (name.equals("text")) {
			HTMLNode next = tag.getNext();
			if (next instanceof HTMLScript) {
				next.setBody(val.toString());
			} else {
				// No body node exists yet, so a new one is created and spliced in between the tag
				// and its old successor, keeping the rest of the chain intact.
				HTMLScript scr = new HTMLScript(
					tag,
					val.toString(),
					tag.getLine(),
					0 /* offset */);
				scr.setNext(next);
				tag.setNext(scr);
			}
		}
	}

}
