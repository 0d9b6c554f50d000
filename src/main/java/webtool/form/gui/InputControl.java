/*
 * Builds the editor for one form input as a list of value sources that feeds the inherited
 * construct of DualControl. The fixed option is passed on its own, and the other options are added
 * in a set order: default, extracted (path context only), user-defined, index and enabled (each
 * only when the input asks for it), then scripted last. getControlSelectedIndex and createValue
 * both rely on that same order to turn a selection index into an option. Subclasses supply the
 * concrete component through createDefaultControl and setComponent, and read it back in
 * getFixedTestValue.
 */
package webtool.form.gui;

import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.DualControl;
import webtool.data.DualControlOption;
import webtool.data.ExtractedTestValue;
import webtool.data.ExtractedValueOption;
import webtool.data.FormInputScriptedOption;
import webtool.data.MultiValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.ScriptedValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;
import webtool.data.TextFieldOption;
import webtool.form.DefaultTestValue;
import webtool.form.FormMultiValue;
import webtool.form.Input;

public abstract class InputControl
	extends DualControl {
	private static final String NL_INPUT_CONTROL_GET_FIXED_TEST_VALUE = "InputControl getFixedTestValue";
	private static final String STR_USER_DEFINED = WebtoolConstants.get("user.defined");

	/**
	 * The input's add…Option flags decide which options exist, and the panel supplies the path
	 * context and the parameter column names.
	 */
	protected Input input;
	protected FormPanel panel;

	public InputControl(Input input, FormPanel panel) {
		this.input = input;
		this.panel = panel;
	}

	/**
	 * With no stored value, every option starts from its defaults and the selection index is 0.
	 */
	protected void construct() {
		construct(null);
	}

	protected void construct(final FormMultiValue value) {
		construct(value, false);
	}

	protected void construct(final FormMultiValue value, boolean useOptionsButton) {
		// The fixed option's control is built from the stored fixed test value, and its value is
		// read back through the subclass's getFixedTestValue.
		DualControlOption option = new DualControlOption() {
			public String getDescription() {
				return STR_FIXED;
			}

			public Component createControl() {
				return createFixedControl(input, value);
			}

			public TestValue getValue() {
				return getFixedTestValue();
			}
		};

		// The default option shows a control built with no test value, so it shows the input's own
		// default, and that control is disabled.
		DefaultOption defaultOption = new DefaultOption() {
			public Component createControl() {
				return createDefaultControl(input);
			}
		};
		// The order of the add calls below sets each option's position, and
		// getControlSelectedIndex and createValue both assume it, so reordering them breaks stored
		// selections.
		Vector options = new Vector();
		options.add(defaultOption);
		// The extracted option exists only in path context; with no stored value it starts with a
		// null extracted value.
		if (panel.inPathContext()) {
			ExtractedTestValue exVal = null;
			if (value != null)
				exVal = value.getExtractedTestValue();
			ExtractedValueOption extractedOption = new ExtractedValueOption(exVal);
			options.add(extractedOption);
		}

		if (input.addUserDefinedOption()) {
			TextFieldOption userOption = new TextFieldOption(STR_USER_DEFINED);

			if (value != null) {
				StringTestValue strVal = value.getUserDefinedTestValue();
				if (strVal != null)
					userOption.setText(strVal.getValue());
			}
			options.add(userOption);
		}

		// The base createIndexOption returns null, so InputRadioControl overrides it and also
		// overrides setSelectedIndices to restore the stored index.
		if (input.addIndexOption()) {
			IndexOption indexOption = createIndexOption(input);
			if (value != null) {
				setSelectedIndices(indexOption, value.getIndexTestValue());
			}
			options.add(indexOption);
		}

		if (input.addEnabledOption()) {
			boolean enabled = input.isDisabled();
			// A stored enabled test value, when present, replaces the starting flag taken from the
			// input.
			if (value != null && value.isEnabledTestValue()) {
				enabled = value.getEnabledTestValue().getEnabled();
			}
			options.add(
				new EnabledOption(enabled) {
					public Component createControl() {
						return createDefaultControl(input);
					}
				});
		}

		// The scripted option is always present and always last. With no stored value, a fresh
		// ScriptedValue is made for the input and given its own default scripted option; a stored
		// scripted value must be a ScriptedValue or the cast throws.
		ScriptedValue scriptedValue = null;
		if (value != null)
			scriptedValue = (ScriptedValue) value.getScriptedTestValue();
		else {
			scriptedValue = new ScriptedValue(input);
			scriptedValue.setDefaultOption(new FormInputScriptedOption(scriptedValue));
		}
		options.add(new FormInputScriptedOption(scriptedValue));

		// A stored parameterized value preselects its column, otherwise column stays null.
		String column = null;
		if (value != null && value.isParameterized()) {
			column = value.getParameterizedTestValue().getColumn();
		}

		Vector columnNames = panel.getColumnNames();

		construct(option, column, options, columnNames, useOptionsButton, getControlSelectedIndex(value));

		// Setting the preferred size measured with the extra item pins that width, so it is kept
		// after the item is removed again.
		if (!input.addUserDefinedOption() && (columnNames == null || columnNames.size() == 0)) {
			// fix the box size as if the 'User Defined' item were present
            box.addItem(STR_USER_DEFINED);
			Dimension d = box.getPreferredSize();

			box.setPreferredSize(d);
            box.removeItem(STR_USER_DEFINED);
		}
	}

	/**
	 * A null test value makes the subclass fall back to the input's default, and disabling the
	 * result keeps the default option read-only.
	 */
	protected Component createDefaultControl(Input input) {
		Component comp = createDefaultControl(input, (TestValue) null);
		comp.setEnabled(false);
		return comp;
	}

	/**
	 * Stored indexes count positions as if every option existed (0 default, 1 extracted, 2
	 * user-defined, 3 index, 4 enabled, 5 scripted), so one is subtracted for each absent option
	 * before it; an absent target falls back to 0. Example: index 4 outside path context, without
	 * user-defined but with index and enabled options, gives 4-1-1 = 2, which is the enabled
	 * option after default and index. A null value gives 0, and negative indexes pass through
	 * unchanged.
	 */
	private int getControlSelectedIndex(FormMultiValue value) {
		int index = 0;
		if (value != null) {
			index = value.getSelectedIndex();
			if (index > -1) {
				switch (index) {
					case 1 : // extracted value
						if (!panel.inPathContext()) {
							// extracted value not available
							index = 0; // select default
						}
						break;
					case 2 : // user defined
						if (!panel.inPathContext()) {
							// extracted value not available to adjust selected
							// index
							index--;
						}
						if (!input.addUserDefinedOption()) {
							index = 0; // select default
						}
						break;
					case 3 : // index option
						if (!panel.inPathContext()) {
							// extracted value not available to adjust selected
							// index
							index--;
						}
						if (!input.addUserDefinedOption()) {
							index--;
						}
						if (!input.addIndexOption()) {
							index = 0; // select default
						}
						break;
					case 4 : // enabled option
						if (!panel.inPathContext()) {
							// extracted value not available to adjust selected
							// index
							index--;
						}
						if (!input.addUserDefinedOption()) {
							index--;
						}
						if (!input.addIndexOption()) {
							index--;
						}

						if (!input.addEnabledOption()) {
							index = 0; // select default
						}

						break;
					case 5 : // scripted option
						if (!panel.inPathContext()) {
							// extracted value not available to adjust selected
							// index
							index--;
						}
						if (!input.addUserDefinedOption()) {
							index--;
						}
						if (!input.addIndexOption()) {
							index--;
						}

						if (!input.addEnabledOption()) {
							index--;
						}
						break;
						
				}
			}
		}
		return index;
	}

	/**
	 * A no-op hook for subclasses that offer an index option.
	 */
	protected void setSelectedIndices(IndexOption option, TestValue value) {

	}

	protected IndexOption createIndexOption(Input input) {
		return null;
	}

	/**
	 * Registering the component through setComponent lets getFixedTestValue read the same
	 * component that is shown.
	 */
	protected Component createFixedControl(Input input, FormMultiValue mv) {
		Component comp = createDefaultControl(input, mv);
		setComponent(comp);
		return comp;
	}
	/**
	 * A null multi-value gives a null test value, so the subclass uses the input's default.
	 */
	private Component createDefaultControl(Input input, FormMultiValue mv) {
		TestValue testValue = null;
		if (mv != null) {
			testValue = mv.getFixedTestValue();
		}
		return createDefaultControl(input, testValue);
	}

	protected abstract void setComponent(Component comp);
	protected abstract Component createDefaultControl(Input input, TestValue testValue);

	public Input getInput() {
		return input;
	}

	/**
	 * The base version logs through AppLogger.firewall and returns null, and each concrete control
	 * here overrides it.
	 */
	public TestValue getFixedTestValue() {
		AppLogger.firewall(NL_INPUT_CONTROL_GET_FIXED_TEST_VALUE);
		return null;
	}

	/**
	 * v holds one value per option, in the order construct added them. An index of -1 selects the
	 * fixed value, -2 selects the parameterized value, and 0 and up select the option at that
	 * position. Example: in path context with no user-defined, index or enabled option, v is
	 * default, extracted, scripted, and index 2 selects scripted. A shorter v makes elementAt
	 * throw.
	 */
	protected MultiValue createValue(TestValue fixed, ParameterizedTestValue param, Vector v, int index) {
		FormMultiValue mv = input.createDefaultTest(fixed);
		if (index == -1)
			mv.selectFixedValue();
		mv.setParameterizedTestValue(param);
		if (index == -2) {
			mv.selectParameterizedValue();
		}
		// idx is a cursor that moves forward only past the options that construct actually added.
		int idx = 0;
		mv.setDefaultTestValue((DefaultTestValue) v.elementAt(idx), false);
		if (index == idx)
			mv.selectDefaultValue();
		idx++;

		if (panel.inPathContext()) {
			mv.setExtractedTestValue((ExtractedTestValue) v.elementAt(idx), false);
			if (index == idx)
				mv.selectExtractedValue();
			idx++;
		}

		if (input.addUserDefinedOption()) {
			mv.setUserDefinedTestValue((StringTestValue) v.elementAt(idx), false);
			if (index == idx)
				mv.selectUserDefinedValue();
			idx++;
		}

		if (input.addIndexOption()) {
			mv.setIndexTestValue((TestValue) v.elementAt(idx), false);
			if (index == idx)
				mv.selectIndexValue();
			idx++;
		}

		if (input.addEnabledOption()) {
			mv.setEnabledTestValue((TestValue) v.elementAt(idx), false);
			if (index == idx)
				mv.selectEnabledValue();
			idx++;
		}

		// The scripted value is always the last element, at whatever idx the optional options
		// left.
		mv.setScriptedTestValue((TestValue) v.elementAt(idx), false);
		if (index == idx)
			mv.selectScriptedValue();

		return mv;
	}

	/**
	 * Logs a firewall message pointing to createFormMultiValue, but still returns the superclass
	 * result.
	 */
	public MultiValue createValue() {
		AppLogger.firewall("Call createFormMultiValue instead");
		return super.createValue();
	}

	public FormMultiValue createFormMultiValue() {
		return (FormMultiValue) super.createValue();
	}
}
