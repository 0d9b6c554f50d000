/*
 * Exposes a parsed form control tag to scripts as an ECMAScript object. Its properties (name,
 * form, type, value, checked, selectedIndex, options) mirror the control's state. The constructor
 * fills these from the tag's attributes and numeric tag ID, then calls resetElement(false) to seed
 * the initial values; a later call with true restores them. Host code reads and drives that state
 * through matches and the option, value and checked accessors, while getBuiltin hands scripts
 * function objects shared per interpreter, such as click. Radio groups stay exclusive because
 * putProperty routes boolean checked writes on a radio through setRadioChecked.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.form.Input;
import webtool.form.InputSubmit;
import webtool.form.Select;

public abstract class ECMAFormElement extends ECMATag {

	private static final String STR_BAD_INDEX =
		WebtoolConstants.get("bad.index");

	private static final String NL_IMAGE = "image";
	private static final String NL_UNEXPECTED_TYPE =
		"Unexpected type: ";
	private static final String NL_ON = "on";
	private static final String NL_SUBMIT_QUERY = "Submit Query";

	public ECMAFormElement(
		ECMAInterpreter interpreter,
		ECMATag parent,
		ECMAForm form,
		BeginAnchor tag)
		throws EcmaScriptException {
		super(interpreter, parent, tag);

		// name is only set when the attribute exists; otherwise it stays undefined, which getName
		// and matches both read as having no name.
		String name = tag.tokenValue("name");
		if (name != null) {
			putProperty("name", new ESString(name));
		}

		// A control outside any form gets null rather than undefined, so getForm and
		// setRadioChecked find no ECMAForm for it.
		if (form == null) {
			putProperty("form", ESNull.theNull);
		}
		else {
			putProperty("form", form);
		}

		// onblur and onchange are stored as hidden properties holding OnChange wrappers of the
		// attribute's script text, while onclick goes through putEventHandler instead.
		String onblur = tag.tokenValue("onblur");
		if (onblur != null) {
			addHandler(interpreter, "onblur", onblur);
		}
		String onchange = tag.tokenValue("onchange");
		if (onchange != null) {
			addHandler(interpreter, "onchange", onchange);
		}

		putEventHandler(interpreter, this, "onclick");

		// The tag ID picks the type string; IDs 138 and 156 get no type here, and any other ID is
		// only logged, which leaves type unset.
		int id = tag.getID();
		switch (id) {
			case 31 :
			case 78 :
				putProperty("type", new ESString("button"));
				break;
			case 75 :
			case 76 :
				putProperty("type", new ESString("Image"));
				break;
			case 77 :
			case 87 :
				putProperty("type", new ESString("text"));
				break;
			case 79 :
				putProperty("type", new ESString("checkbox"));
				break;
			case 80 :
				putProperty("type", new ESString("file"));
				break;
			case 81 :
				putProperty("type", new ESString("hidden"));
				break;
			case 82 :
				putProperty("type", new ESString(NL_IMAGE));
				break;
			case 83 :
				putProperty("type", new ESString("password"));
				break;
			case 84 :
				putProperty("type", new ESString("radio"));
				break;
			case 85 :
				putProperty("type", new ESString("reset"));
				break;
			case 86 :
				putProperty("type", new ESString("submit"));
				break;
			case 138 :
			case 156 :
				break;
			default :
				AppLogger.firewall(NL_UNEXPECTED_TYPE + tag);
		}

		// Runs last so value and defaultValue are seeded after name, form and type exist; passing
		// false lets the defaultValue writes happen.
		resetElement(false);
	}

	void addHandler(ECMAInterpreter eval, String name, String cmd)
		throws EcmaScriptException {

		// Wraps the script text in an OnChange and stores it as a hidden property under the
		// handler name, replacing any earlier one of that name.
		OnChange onChange = new OnChange(eval, cmd);
		putHiddenProperty(name, onChange);
	}

	/** Checks if the given Input will match this form element based on its type and value-defining
	 *  attributes. This method is to be used when determining ECMA handler matches; it treats
	 *  things like <input type="Button"> and <button> with no text equivalently.
	 */
	public boolean matches(Input input) {
		// The type is checked first: a Select matches only type select-one when it is not
		// multiple, or select-multiple when it is; a button-style InputSubmit needs type button;
		// anything else compares the types ignoring case.
		try {
			if (input instanceof Select) {
				String type = getProperty("type").toString();
				if (type.equals("select-one")) {
					if (((Select) input).isMultiple()) {
						return false;
					}
				}
				else if (type.equals("select-multiple")) {
					if (!((Select) input).isMultiple()) {
						return false;
					}
				}
				else {
					return false;
				}
			}
			else if (input instanceof InputSubmit && ((InputSubmit) input).isButton()) {
				String type = getProperty("type").toString();
				if (!type.equals("button")) {
					return false;
				}
			}
			else {
				String type = getProperty("type").toString();
				String itype = input.getType();
				if (!StringUtil.equalsIgnoreCase(type, itype)) {
					return false;
				}
			}
			// An undefined name matches only an Input with no name, and an Input with no name
			// matches only an undefined or empty name; for example, name "" matches an unnamed
			// input but "q" does not.
			String name = input.getName();
			ESValue eName = getProperty("name");
			if (eName instanceof ESUndefined) {
				if (name != null) {
					return false;
				}
			}
			else {
				if (name == null) {
					if (!eName.toString().equals("")) {
						return false;
					}
				}
				else if (!StringUtil.equals(name, eName.toString())) {
					return false;
				}
			}
			return true;
		} catch (NullPointerException e) {
			AppLogger.logException(e);
		} catch (EcmaScriptException e) {
			ECMAUtil.logException(e);
		}
		// Reached only after a logged NullPointerException or script error, so a failed lookup
		// counts as no match.
		return false;
	}
	public void setValue(String value) throws EcmaScriptException {
		putProperty("value", new ESString(value));
	}

	public Vector getOptions() throws EcmaScriptException {

		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

		// Collects each option's value, or its text when the value is the interpreter's shared
		// defaultEmpty object (an identity test), skipping empty slots; the strings keep option
		// order.
		Vector ret = new Vector();
		ESObject options = (ESObject) getProperty("options");
		int index = ECMAUtil.getArrayLength(options);
		for (int i = 0; i < index; i++) {
			ECMATag tag = (ECMATag) options.getProperty(i);
			if (tag != null) {
				ESValue val = tag.getProperty("value");
				if (val == interpreter.defaultEmpty) {
					val = tag.getProperty("text");
				}
				ret.add(val.toString());
			}
		}
		return ret;
	}

	public void setOption(String option) throws EcmaScriptException {
		// A null option clears the selection through the empty-array path of setOptions; otherwise
		// a single value is requested.
		if (option == null) {
			setOptions(new String[0]);
		}
		else {
			setOptions(new String[] { option });
		}
	}

	public void setOptions(String[] values) throws EcmaScriptException {
		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
		ESObject options = (ESObject) getProperty("options");

		int index = ECMAUtil.getArrayLength(options);
		// With no values, every option currently selected is deselected, then selectedIndex
		// becomes -1 and value becomes defaultEmpty unless the index was already negative; a
		// non-number selectedIndex throws.
		if (values == null || values.length == 0) {
			for (int i = 0; i < index; i++) {
				ECMATag tag = (ECMATag) options.getProperty(i);
				if (tag != null) {
					ESValue value = tag.getProperty("selected");
					if (value instanceof ESBoolean) {
						if (((ESBoolean) value).booleanValue()) {
							tag.putProperty("selected", ESBoolean.makeBoolean(false));
						}
					}
				}
			}
			ESValue old = getProperty("selectedIndex");
			if (!(old instanceof ESNumber)) {
				throw new EcmaScriptException(STR_BAD_INDEX);
			}
			int oldIndex = (int) ((ESNumber) old).doubleValue();
			if (oldIndex >= 0) {
				putProperty("selectedIndex", new ESNumber(-1));
				putProperty("value", interpreter.defaultEmpty);
			}
		}
		else {
			// ct counts matched options, not values, so duplicate entries in values still count
			// each option once.
			int ct = 0;
			for (int i = 0; i < index; i++) {
				ECMATag tag = (ECMATag) options.getProperty(i);
				if (tag != null) {
					ESValue val = tag.getProperty("value");
					if (val == interpreter.defaultEmpty) {
						val = tag.getProperty("text");
					}
					String txt = val.toString();
					boolean sel = false;
					for (int j = 0; j < values.length; j++) {
						if (StringUtil.equals(values[j], txt)) {
							ct++;
							sel = true;
							break;
						}
					}
					ESValue value = tag.getProperty("selected");
					// selected is rewritten only when it already holds a boolean that differs, so
					// options lacking that property are left alone.
					if (value instanceof ESBoolean) {
						if (sel != ((ESBoolean) value).booleanValue()) {
							tag.putProperty("selected", ESBoolean.makeBoolean(sel));
						}
					}
					// ct is 1 only at the first matching option. For example, values {"b","c"}
					// over options a,b,c give selectedIndex 1; setting it sets value too.
					if (sel && ct == 1) {
						putProperty("selectedIndex", new ESNumber(i));
					}
				}
			}
			// No option matched, so the selection is cleared the same way as the empty-values
			// path.
			if (ct == 0) {
				ESValue old = getProperty("selectedIndex");
				if (!(old instanceof ESNumber)) {
					throw new EcmaScriptException(STR_BAD_INDEX);
				}
				int oldIndex = (int) ((ESNumber) old).doubleValue();
				if (oldIndex >= 0) {
					putProperty("selectedIndex", new ESNumber(-1));
					putProperty("value", interpreter.defaultEmpty);
				}
			}
		}

	}
	public String getValue() throws EcmaScriptException {
		// Only a string value is returned; anything else, including undefined, gives null.
		ESValue value = getProperty("value");
		if (value instanceof ESString) {
			return value.toString();
		}
		return null;
	}

	public void setChecked(boolean value) throws EcmaScriptException {
		// Calls the superclass putProperty directly, bypassing this class's override, so
		// setRadioChecked can store checked without re-entering itself.
		super.putProperty("checked", ESBoolean.makeBoolean(value), "checked".hashCode());
	}

	/** Sets the checked state of a radio button in a group of radio buttons in the form */
	public static void setRadioChecked(ECMAFormElement radio, boolean value)
		throws EcmaScriptException {

		// Nothing happens when the radio is already checked, so asking to uncheck a checked radio
		// does nothing here; putProperty still stores the value afterwards.
		if (!radio.isChecked()) {
			ESValue v = radio.getProperty("form", "form".hashCode());
			if (!(v instanceof ECMAForm)) {
				AppLogger.firewall("");
				return;
			}
			ECMAForm form = (ECMAForm) v;

			// checked is set before the scan, and the scan skips this radio, so only its siblings
			// can be cleared.
			radio.setChecked(value);

			try {
				String rName = radio.getName();
				ESObject elements = (ESObject) form.getProperty("elements");
				int len = ECMAUtil.getArrayLength(elements);
				for (int i = 0; i < len; i++) {
					ECMAFormElement e = (ECMAFormElement) elements.getProperty(i);
					if (e != null && e != radio) {
						// Only a true value clears the others: each other element in form.elements
						// with the same name and type radio is unchecked through setChecked, so
						// their own group logic does not run.
						if (value) {
							if (Util.equals(rName, e.getName()) && Util.equals("radio", e.getType())) {
								e.setChecked(false);
							}
						}
					}
				}
			} catch (EcmaScriptException e) {
				// An error stops the scan but leaves this radio's new state in place.
				ECMAUtil.logException(e);
			}

		}
	}

	public boolean isChecked() throws EcmaScriptException {
		ESValue v = getProperty("checked");
		if (v instanceof ESBoolean) {
			return ((ESBoolean) v).booleanValue();
		}
		return false;
	}

	public String getType() {
		try {
			return getProperty("type").toString();
		} catch (EcmaScriptException e) {
			ECMAUtil.logException(e);
		}
		return null;
	}
	public String getName() {
		try {
			ESValue eName = getProperty("name");
			if (eName instanceof ESUndefined) {
				return null;
			}
			return eName.toString();
		} catch (EcmaScriptException e) {
			ECMAUtil.logException(e);
		}
		return null;
	}

	ECMAForm getForm() {
		try {
			ESValue value = getProperty("form");
			if (!(value instanceof ECMAForm)) {
				return null;
			}
			return (ECMAForm) value;
		} catch (EcmaScriptException e) {
			ECMAUtil.logException(e);
		}

		return null;
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {

		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;

		// Function objects are created lazily and cached on the interpreter, so every element of
		// that interpreter shares one instance per builtin.
		if (name.equals("blur")) {
			if (interpreter.blur == null) {
				interpreter.blur = new FunctionStub(interpreter, "blur");
			}
			return interpreter.blur;
		}

		if (name.equals("select")) {
			if (interpreter.select == null) {
				interpreter.select = new FunctionStub(interpreter, "select");
			}
			return interpreter.select;
		}

		if (name.equals("click")) {

			// For click, IDs 86, 82, 85, 79 and 84 each get their own function, IDs 31, 77, 78,
			// 80, 83 and 87 share SimpleClick, and every other ID gets a stub.
			int id = tag.getID();
			switch (id) {
				case 86 :
					if (interpreter.submitClick == null) {
						interpreter.submitClick = new SubmitClick(interpreter);
					}
					return interpreter.submitClick;

				case 82 :
					if (interpreter.imageClick == null) {
						interpreter.imageClick = new ImageClick(interpreter);
					}
					return interpreter.imageClick;

				case 85 :
					if (interpreter.resetClick == null) {
						interpreter.resetClick = new ResetClick(interpreter);
					}
					return interpreter.resetClick;

				case 79 :
					if (interpreter.checkboxClick == null) {
						interpreter.checkboxClick = new CheckBoxClick(interpreter);
					}
					return interpreter.checkboxClick;

				case 84 :
					if (interpreter.radioClick == null) {
						interpreter.radioClick = new RadioClick(interpreter);
					}
					return interpreter.radioClick;

				case 31 :
				case 77 :
				case 78 :
				case 80 :
				case 83 :
				case 87 :
					if (interpreter.simpleClick == null) {
						interpreter.simpleClick = new SimpleClick(interpreter);
					}
					return interpreter.simpleClick;

				default :
					if (interpreter.stubClick == null) {
						interpreter.stubClick = new FunctionStub(interpreter, "click");
					}
					return interpreter.stubClick;
			}
		}
		if (name.equals("name")) {
			// name falls back to an empty string rather than undefined when the tag lacks the
			// attribute.
			ESValue attr = getAttribute(name);
			return attr != null ? attr : new ESString("");
		}

		return super.getBuiltin(name);

	}

	public void resetElement(boolean reset) throws EcmaScriptException {

		// reset is false on first setup and true on a later reset: defaultValue is written only on
		// setup, while value comes from the tag's value attribute, which is empty when missing.
		String origValue = Input.getValueAttribute(tag.getBody());
		String value = origValue;
		if (value == null) {
			value = "";
		}

		int id = tag.getID();
		switch (id) {
			case 31 :
			case 75 :
			case 76 :
			case 82 :
			case 85 :
				break;

			case 77 :
			case 87 :
				if (!reset) {
					putProperty("defaultValue", new ESString(value));
				}
				putProperty("value", new ESString(value));
				break;

			case 78 :
				if (!reset) {
					putProperty("value", new ESString(value));
				}
				break;

			// IDs 79 and 84 default value to "on" when the tag has no value attribute; a reset
			// deletes checked instead of touching value.
			case 79 :
				if (!reset) {
					if (origValue == null) {
						putProperty("value", new ESString(NL_ON));
					}
					else {
						putProperty("value", new ESString(value));
					}
				}
				if (reset) {
					deleteProperty("checked", "checked".hashCode());
				}
				break;

			case 80 :
				// ID 80 always gets an empty value, on setup and on reset alike.
				putProperty("value", new ESString(""));
				break;

			case 81 :
				if (!reset) {
					putProperty("value", new ESString(value));
				}
				break;

			case 83 :
				if (!reset) {
					putProperty("defaultValue", new ESString(value));
				}
				putProperty("value", new ESString(value));
				break;

			case 84 :
				if (!reset) {
					if (origValue == null) {
						putProperty("value", new ESString(NL_ON));
					}
					else {
						putProperty("value", new ESString(value));
					}
				}
				if (reset) {
					deleteProperty("checked", "checked".hashCode());
				}
				break;

			case 86 :
				if (!reset) {
					putProperty("value", new ESString(value));
				}
				break;

			case 138 :
				if (reset) {
					// Selects the last option whose defaultSelected is not undefined, or -1 when
					// none is; for example, defaults at indexes 0 and 2 give selectedIndex 2.
					ESObject options = (ESObject) getProperty("options");

					int sel = -1;
					int length = ECMAUtil.getArrayLength(options);
					for (int i = 0; i < length; i++) {
						ESValue v = options.getProperty(i);
						if (v instanceof OptionTag) {
							OptionTag option = (OptionTag) v;
							if (!(option.getProperty("defaultSelected") instanceof ESUndefined)) {
								sel = i;
							}
						}
					}
					putProperty("selectedIndex", new ESNumber(sel));
				}
				break;
			case 156 :
				// ID 156 copies defaultValue back into value only on reset; setup seeds nothing
				// here.
				if (reset) {
					putProperty("value", getProperty("defaultValue"));
				}
				break;
			default :
				AppLogger.firewall(NL_UNEXPECTED_TYPE + tag);
		}

	}

	public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
		// A boolean checked write on a radio first runs setRadioChecked so same-named siblings are
		// cleared, then is stored as usual.
		if ("radio".equals(getType())) {
			if (name.equals("checked") && (value instanceof ESBoolean)) {
				setRadioChecked(this, ((ESBoolean) value).booleanValue());
			}
		}
		super.putProperty(name, value, hash);
	}
}
