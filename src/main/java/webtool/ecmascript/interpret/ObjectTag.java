package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.StubPrototype;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * An <object> tag.
 */
public class ObjectTag extends ECMATag {
	/**
	 * Constructor.
	 * 
	 * @param interpreter the interpreter
	 * @param parent the parent node
	 * @param form the form that contains this <object> tag
	 * @param tag the HTML <object> tag
	 */
	public ObjectTag(ECMAInterpreter interpreter, ECMANode parent, ECMAForm form, BeginAnchor tag)
			throws EcmaScriptException {
		super(interpreter, parent, tag);
		// The `form` property is defined only when the tag has an enclosing form.
		if (form != null) putProperty("form", form);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		// This is always null; no nested document is modelled.
		if (name.equals("contentDocument")) return ESNull.theNull;
		else if (name.equals("align")) return getAttribute(name);
		else if (name.equals("archive")) return getAttribute(name);
		else if (name.equals("border")) return getAttribute(name);
		else if (name.equals("code")) return getAttribute(name);
		else if (name.equals("codeBase")) return getAttribute(name);
		else if (name.equals("codeType")) return getAttribute(name);
		else if (name.equals("data")) return getAttribute(name);
		else if (name.equals("height")) return getAttribute(name);
		else if (name.equals("hspace")) return getAttribute(name);
		else if (name.equals("name")) return getAttribute(name);
		else if (name.equals("standBy")) return getAttribute(name);
		else if (name.equals("tabIndex")) return getAttribute(name);
		else if (name.equals("type")) return getAttribute(name);
		else if (name.equals("useMap")) return getAttribute(name);
		else if (name.equals("vspace")) return getAttribute(name);
		else if (name.equals("width")) return getAttribute(name);
		else if (name.equals("declare")) return getBooleanAttribute(name);

		ESValue value = super.getBuiltin(name);
		// any other name not starting with a space that the inherited lookup does not know yields a stub object
		if (value == null && !name.startsWith(" ")) return new StubPrototype(evaluator.getObjectPrototype(), evaluator);
		return value;
	}

	/**
	 * Sets dynamic values for an <object> element.
	 * 
	 * @param name the HTML attribute name
	 * @param value the ECMAScript value to set
	 */
	void setDynamicValue(String name, ESValue value) {
		// With static modification off, every write is dropped.
		if (!modifyStaticHTML) return;
		// `declare` is the only boolean attribute. True adds it, false removes it, and non-boolean
		// values are ignored.
		if (name.equals("declare")) {
			if (value instanceof ESBoolean) {
				if (((ESBoolean) value).booleanValue())
					tag.setAttribute(name);
				else
					tag.removeAttribute(name);
			}
		}
		else if (name.equals("align") || name.equals("archive") || name.equals("border") || name.equals("code")
				|| name.equals("codeBase") || name.equals("codeType") || name.equals("data") || name.equals("height")
				|| name.equals("hspace") || name.equals("name") || name.equals("standBy") || name.equals("tabIndex")
				|| name.equals("type") || name.equals("useMap") || name.equals("vspace") || name.equals("width")) {
			// This name list mirrors the string getters above. A name missing here can be read but
			// never written back to the tag. Null removes the attribute, and values that are not
			// strings are ignored.
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
	}
}
