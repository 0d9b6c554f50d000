/*
 * Models a select form element for the interpreter. The constructor sets type from the Multiple
 * attribute and starts selectedIndex at -1. Each addOption call appends one option to the options
 * array and applies default and explicit selections. The three-argument select keeps selectedIndex
 * and value on both this object and the options array in step and marks the chosen option, and
 * putProperty routes script writes to value and selectedIndex through it. setDynamicValue mirrors
 * attribute changes back to the HTML tag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;

/**
 * This is a select object.
 */
public class SelectTag extends ECMAFormElement {

	private static final String STR_BAD_INDEX = WebtoolConstants.get("bad.index");

	/**
	 * Prefix for the log message when selectedIndex is given a value that is neither a number nor
	 * a string.
	 */
	private static final String NL_VALUE = "value: ";

	public SelectTag(
			ECMAInterpreter ei, 
			ECMATag parent,
			ECMAForm form, 
			BeginAnchor tag) 
		throws EcmaScriptException {
		super(ei, parent, form, tag);
		boolean multiple = tag.booleanTokenValue("Multiple");
		if (multiple) {
			putProperty("type", new ESString("select-multiple"));
		} else {
			putProperty("type", new ESString("select-one"));
		}
		ESObject options = new OptionsArray(ei, this);
		putProperty("options", options);

		// One instance is created lazily on the interpreter and reused by every select's options
		// array, attached as a hidden property.
		if (ei.add == null) {
			ei.add = new Add(ei);
		}
		options.putHiddenProperty("add", ei.add);
		// -1 means nothing is selected yet; addOption and select test for a negative index to
		// decide whether to take the first selection.
		putProperty("selectedIndex", new ESNumber(-1));
	}

	/** 
	 * Add an option tag
	 */
	public OptionTag addOption(ECMATag parent, BeginAnchor begin) 
		throws EcmaScriptException {
		boolean selected;
		int index;
		OptionTag option;
		ESValue old;

		ESValue eso = getProperty("type");
		boolean multiple = eso.toString().equals("select-multiple");
		ESObject options = (ESObject) getProperty("options");
		// The new option's index is the current length, so each call appends: with two options
		// already present, the new one gets index 2.
		index = ECMAUtil.getArrayLength(options);
		ESValue esIndex = new ESNumber(index);
		ECMAInterpreter ei = (ECMAInterpreter) evaluator;
		option = new OptionTag(
			ei, 
			parent,
			getForm(), 
			begin);

		// A named option is also reachable as a property of the select under that name.
		String s = begin.tokenValue("name");
		if (s != null) {
			putProperty(s, option, s.hashCode());
		}
		option.putProperty("index", esIndex, "index".hashCode());
		selected = begin.booleanTokenValue("selected");
		// The first option of a single select is selected by default
		if (!selected && index == 0 && !multiple) {
			selected = true;
			option.setSelected(ESBoolean.makeBoolean(selected));
		}
		// Trace for a single select: option 0 without selected becomes selected, replacing -1 with
		// 0; a later option 1 with selected clears option 0 and takes index 1. In a multiple
		// select, only the first selected option sets selectedIndex and value.
		if (selected) {
			old = getProperty("selectedIndex");
			if (!(old instanceof ESNumber)) {
				throw new EcmaScriptException(STR_BAD_INDEX);
			}
			// Fractional indexes are truncated toward zero by the int cast.
			int oldIndex = (int) ((ESNumber) old).doubleValue();
			if (oldIndex != index && oldIndex >= 0 && !multiple) {
				OptionTag oldSel = (OptionTag) options.getProperty(oldIndex);
				if (oldSel != null) {
					oldSel.setSelected(ESBoolean.makeBoolean(false));
				}
			}
			if (oldIndex < 0 || !multiple) {
				putProperty("selectedIndex", esIndex);
				super.putProperty("value", option.getProperty("value"),
					"value".hashCode());
			}
		}
		// The option is stored both in the options array and under its index on the select itself.
		options.putProperty(index, option);
		putProperty(index, option);
		return option;
	}

	/**
	 * Single selects clear the previous option; multiple selects keep it.
	 */
	void select(OptionTag option, int index) throws EcmaScriptException {
		ESValue eso = getProperty("type");
		boolean multiple = eso.toString().equals("select-multiple");
		select(option, index, !multiple);
	}

	/**
	 * Selects option at index, or clears the selection when option is null. With unselectOldOption
	 * false and an existing selection, only the option's own selected flag changes.
	 */
	void select(
			OptionTag option,
			int index,
			boolean unselectOldOption) 
		throws EcmaScriptException {

		ESObject options = (ESObject) getProperty("options");
		ESValue old = getProperty("selectedIndex");
		// A missing or non-numeric selectedIndex counts as no selection.
		int oldIndex = -1;
		if (old instanceof ESNumber) {
			oldIndex = (int) ((ESNumber) old).doubleValue();
		}
		if (oldIndex != index && oldIndex >= 0 && unselectOldOption) {
			OptionTag oldSel = (OptionTag) options.getProperty(oldIndex);
			if (oldSel != null) {
				oldSel.setSelected(ESBoolean.makeBoolean(false));
			}
		}
		if (oldIndex < 0 || unselectOldOption) {
			// super.putProperty bypasses this class's override, which would otherwise route
			// selectedIndex and value back into select.
			super.putProperty(
				"selectedIndex", 
				new ESNumber(index), 
				"selectedIndex".hashCode());
			options.putProperty(
				"selectedIndex", 
				new ESNumber(index), 
				"selectedIndex".hashCode());
			// Clearing the selection leaves value as the empty string.
			if (option == null) {
				super.putProperty("value", new ESString(""), "value".hashCode());
			} else {
				super.putProperty("value", option.getProperty("value"),
					"value".hashCode());
			}
		}
		if (option != null) {
			option.setSelected(ESBoolean.makeBoolean(true));
		}
	}

	/**
	 * Returns the property given by name. Numeric names return the option at
	 * that index.
	 * 
	 * @param name
	 *            the name of the property
	 * @return The value of the property
	 * @exception EcmaScriptException
	 *                for any Ecma Script exception
	 */
	public @Override ESValue getProperty(String name, int hash) throws EcmaScriptException {
		try {
			// Any name that parses as an int, including "-1", is looked up in the options array;
			// other names go to the normal property lookup.
			int index = Integer.parseInt(name);
			OptionsArray options = (OptionsArray) getProperty("options");
			return options.getProperty(index);
		} catch (NumberFormatException x) {
			return super.getProperty(name, hash);
		}
	}

	/**
	 * Assign a value to a property given by a string. Setting the value or the
	 * selected index changes the selected option; a numeric name also sets the
	 * option at that index.
	 * 
	 * @param name
	 *            the name of the property to be assigned a value
	 * @param value
	 *            the value to be assigned to the named property
	 */
	public @Override void putProperty(String name, ESValue value, int hash)
			throws EcmaScriptException {

		// Selects the first option whose value string equals the assigned one. For example, with
		// option values "a" and "b", assigning "b" selects index 1, while assigning "c" clears the
		// selection to -1 with an empty value.
		if (name.equals("value")) {
			ESObject options = (ESObject) getProperty("options");
			int index = ECMAUtil.getArrayLength(options);
			for (int i = 0; i < index; i++) {
				ESValue v = options.getProperty(i);
				if (v instanceof OptionTag) {
					OptionTag option = (OptionTag) v;
					ESValue ov = option.getProperty("value");
					if (ov != null && value != null) {
						if (StringUtil.equals(ov.toString(),
								               value.toString())) {
							select(option, i);
							return;
						}
					}
				}
			}
			select(null, -1);
		} else if (name.equals("selectedIndex")) {
			// Starts from the current index, so an unsupported value type keeps the current
			// selection after being logged.
			int index = 0;
			ESValue old = getProperty("selectedIndex");
			if (old instanceof ESNumber) {
				index = (int) ((ESNumber) old).doubleValue();
			}
			if (value instanceof ESNumber) {
				// Numbers are truncated, so 2.9 becomes 2. Strings must parse as an int: "2" works
				// and "two" throws.
				index = (int) ((ESNumber) value).doubleValue();
			} else if (value instanceof ESString) {
				String str = ((ESString) value).toString();
				try {
					index = Integer.parseInt(str);
				} catch (NumberFormatException e) {
					throw new EcmaScriptException(WebtoolConstants.get(
							"cannot.convert.into.compound", str));
				}
			} else {
				AppLogger.firewall(NL_VALUE + Util.debugString(value));
			}
			ESValue options = getProperty("options");
			OptionTag tag = null;
			// An index with no option at it yields a null tag, so select stores the index but
			// marks no option and sets value to the empty string.
			if (index >= 0 && options instanceof ESObject) {
				ESValue ov = ((ESObject) options).getProperty(index);
				if (ov instanceof OptionTag) {
					tag = (OptionTag) ov;
				}
			}
			// Always clears the old option, even in a multiple select.
			select(tag, index, true);
		} else {
			try {
				// Numeric names update the options array as well as the select's own property.
				int index = Integer.parseInt(name);
				OptionsArray options = (OptionsArray) getProperty("options");
				options.putProperty(index, value);
			} catch (NumberFormatException x) {
				// not an option index
			}
			super.putProperty(name, value, hash);
		}
	}

	/**
	 * A built-in is being requested by name.
	 * 
	 * @param name
	 *            the name of the built-in to be retrieved
	 */
	protected @Override ESValue getBuiltin(String name) throws EcmaScriptException {

		ECMAInterpreter ei = (ECMAInterpreter) evaluator;

		// The add and remove functions are created once per interpreter and shared by all selects.
		if (name.equals("add")) {
			if (ei.selectAdd == null) {
				ei.selectAdd = new SelectAdd(ei);
			}
			return ei.selectAdd;
		} else if (name.equals("remove")) {
			if (ei.selectRemove == null) {
				ei.selectRemove = new SelectRemove(ei);
			}
			return ei.selectRemove;
		}

		if (name.equals("accessKey") ||
			name.equals("size") ||
			name.equals("tabIndex")) {
			return getAttribute(name);
		} else if (name.equals("disabled") ||
			name.equals("Multiple") ||
			name.equals("readOnly")) {
			return getBooleanAttribute(name);
		}

		return super.getBuiltin(name);
	}

	/**
	 * Fetches a derived property and returns its value.
	 * 
	 * @param name
	 *            the derived property to be fetched
	 * @return the ESValue of the derived property
	 */
	protected @Override ESValue getDerived(String name) throws EcmaScriptException {
		// length is the options array's length, not a property of the select.
		if (name.equals("length")) {
			ESObject obj = (ESObject) getProperty("options");
			return obj.getProperty("length", "length".hashCode());
		} else {
			return super.getDerived(name);
		}
	}

	/**
	 * Scans from the last option down and returns the index of the first selected one; with none
	 * selected, or no options, it returns 0.
	 */
	public int getIndexOfLastSelectedOption() throws EcmaScriptException {
		ECMAArray options = (ECMAArray) getProperty("options");
		int size = options.size();
		for (int i = size - 1; i >= 0; i--) {
			OptionTag option = (OptionTag) options.getProperty(i);
			if (option != null) {
				ESBoolean selected = (ESBoolean) option.getProperty("selected");
				if (selected.booleanValue()) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	void setDynamicValue(String name, ESValue val) {
		// Without modifyStaticHTML the parsed HTML is left as it was.
		if (!modifyStaticHTML)
			return;
		if (name.equals("disabled") || name.equals("Multiple")) {
			// Boolean attributes are added bare for true and removed for false; other value types
			// are ignored.
			if (val instanceof ESBoolean) {
				if (((ESBoolean) val).booleanValue()) {
					tag.setAttribute(name);
				} else {
					tag.removeAttribute(name);
				}
			}
		} else if (name.equals("accessKey") ||
			name.equals("name") ||
			name.equals("selected") ||
			name.equals("size") ||
			name.equals("tabIndex") ||
			name.equals("type") ||
			name.equals("value")) {
			// Null removes the attribute, strings set it, and other types change nothing.
			if (val == null) {
				tag.removeAttribute(name);
			} else if (val instanceof ESString) {
				tag.setAttribute(name, ((ESString) val).toString());
			}
		}
	}
}
