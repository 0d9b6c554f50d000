package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import webtool.form.Input;
import webtool.form.Option;

/**
 * An <option> tag.
 */
public class OptionTag extends ECMATag {
	private static final String NL_SELECTED = "selected";
	private static final String NL_SELECT = "select";
	private static final String NL_EXPECTED_SELECT_TAG_BUT = "Expected SelectTag, but got ";

	/**
	 * Constructs an <option> node, adding "text", "selected", and "value"
	 * attributes.
	 * 
	 * @param interpreter the interpreter
	 * @param parent the parent node
	 * @param form the form that contains this <option> tag
	 * @param tag the HTML <option> tag
	 */
	public OptionTag(ECMAInterpreter interpreter, ECMANode parent, ECMAForm form, BeginAnchor tag)
			throws EcmaScriptException {
		super(interpreter, parent, tag);
		if (form != null) putProperty("form", form);

		// get the value of the option
		String str = Input.getValueAttribute(tag.getBody());
		// Without a `value` attribute the interpreter's shared default is stored, not the option
		// text.
		if (str != null)
			putProperty("value", new ESString(str), "value".hashCode());
		else
			putProperty("value", interpreter.defaultEmpty, "value".hashCode());

		// get the selected field
		ESBoolean selected = ESBoolean.makeBoolean(tag.booleanTokenValue("selected"));
		// Both properties start from the same markup flag. Later script writes change only
		// `selected`.
		putProperty("defaultSelected", selected);
		putProperty("selected", selected);

		// get the text of the option
		putProperty("text", new ESString(createText(tag)));
	}

	/**
	 * Create the text of the option by collecting the text nodes after the start
	 * anchor until a start anchor with id 122 or </select> is reached.
	 * 
	 * @param tag <option> HTML tag.
	 * @return Option text.
	 */
	public static String createText(BeginAnchor tag) {
		// Collects the text nodes after the start tag. The walk stops at a start anchor whose ID
		// is 122, at a `</select>` in any case, or at the end of the node chain. Other tags are
		// skipped without stopping it. For example, `<option>A<b>B</b></select>` gives "AB" before
		// `fixString`.
		StringBuffer buffer = new StringBuffer();
		HTMLNode next = tag.getNext();
		while (next != null) {
			if (next instanceof BeginAnchor) {
				if (((BeginAnchor) next).getID() == 122) break;
			}
			else if (next instanceof EndAnchor) {
				if (StringUtil.equalsIgnoreCase(((EndAnchor) next).getTag(), NL_SELECT)) break;
			}
			else if (next instanceof HTMLText) {
				buffer.append(next.getBody());
			}
			next = next.getNext();
		}
		return Option.fixString(buffer.toString());
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		if (name.equals("disabled")) return getBooleanAttribute(name);
		else if (name.equals("label")) return getAttribute(name);
		else if (name.equals("click")) {
			ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
			// Created once and shared by every option of this interpreter.
			if (interpreter.stubClick == null)
				interpreter.stubClick = new FunctionStub(interpreter, "click");
			return interpreter.stubClick;
		}
		return super.getBuiltin(name);
	}

	/**
	 * Sets dynamic values for an <option> element.
	 * 
	 * @param name the HTML attribute name
	 * @param value the ECMAScript value to set
	 */
	void setDynamicValue(String name, ESValue value) {
		if (!modifyStaticHTML) return;
		if (name.equals("defaultSelected") || name.equals("disabled")) {
			if (value instanceof ESBoolean) {
				if (((ESBoolean) value).booleanValue())
					tag.setAttribute(name);
				else
					tag.removeAttribute(name);
			}
		}
		else if (name.equals("label") || name.equals("index") || name.equals("value")) {
			if (value == null) tag.removeAttribute(name);
			else if (value instanceof ESString) tag.setAttribute(name, value.toString());
		}
		else if (name.equals("text")) {
			// Only the node right after the start tag is replaced when it is text. Otherwise a new
			// text node is inserted there, at the tag's line and column 0.
			HTMLNode next = tag.getNext();
			if (next instanceof HTMLText) {
				next.setBody(value.toString());
			}
			else {
				HTMLText scr = new HTMLText(tag, value.toString(), tag.getLine(), 0);
				scr.setNext(next);
				tag.setNext(scr);
			}
		}
	}

	/**
	 * Gets a property.
	 * 
	 * @param propertyName name of the property
	 * @param hash the hash code
	 * @return the property value
	 */
	public ESValue getProperty(String propertyName, int hash) throws EcmaScriptException {
		ESValue val = super.getProperty(propertyName, hash);
		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
		ECMAHandler handler = interpreter.getHandler();
		// Every read of "value" notifies the handler, but only when the parent is a `SelectTag`.
		// The value returned is left unchanged.
		if (handler instanceof OptionTagHandler && propertyName.equals("value")) {
			ESValue parent = getDerived("parentElement");
			if (parent instanceof SelectTag) ((OptionTagHandler) handler).optionValueRetrieved(val.toString(),
					(SelectTag) parent);
		}
		return val;
	}

	/**
	 * Sets a property. This modifies the selected <options> if "selected" property
	 * is set.
	 * 
	 * @param propertyName name of the property
	 * @param newValue new value
	 */
	public void putProperty(String propertyName, ESValue newValue, int hash) throws EcmaScriptException {
		// Only setting `selected` to true is intercepted. False is stored directly below.
		if (propertyName.equals(NL_SELECTED) && newValue instanceof ESBoolean && ((ESBoolean) newValue).booleanValue()) {
			ESValue parentObj = getDerived("parentElement");
			if (parentObj instanceof SelectTag) {
				SelectTag parent = (SelectTag) parentObj;
				ESObject options = (ESObject) parent.getProperty("options");
				int index = ECMAUtil.getArrayLength(options);
				// The option is found by identity in the parent's options. On a match,
				// `parent.select` is called and this method returns without storing the value
				// here. If no match is found, the value is stored without notifying the parent.
				for (int i = 0; i < index; ++i) {
					ESValue option = options.getProperty(i);
					if (option == this) {
						parent.select(this, i);
						return;
					}
				}
			}
			else if (!(parentObj instanceof ESNull) && !((ECMAInterpreter) evaluator).expectErrors) {
				AppLogger.firewall(NL_EXPECTED_SELECT_TAG_BUT + Util.debugString(parentObj));
			}
		}
		super.putProperty(propertyName, newValue, hash);
	}

	/**
	 * Sets the "selected" property.
	 * 
	 * @param value property value
	 */
	public void setSelected(ESBoolean value) throws EcmaScriptException {
		// Calls the superclass directly, skipping the parent lookup above, so callers can set the
		// flag without triggering `parent.select` again.
		super.putProperty(NL_SELECTED, value, NL_SELECTED.hashCode());
	}
}
