package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Chooses the enforcer client for each attribute name of a radio input. checked, disabled and
 * notab give boolean clients. Names not matched here go to CoreAttrCreator.
 */
public final class InputRadioCreator extends CoreAttrCreator {


//Attribute Name Attribute Value Description
//
//accesskey      single character     Assigns an access key (hotkey)
//checked         CHECKED             Specifies that this radio button is checked
//disabled        DISABLED            Form element disabled
//name            string              This is the name that is sent to the server
//                                    when the user submits the form.
//notab           NOTAB               Takes element out of tabbing order
//tabindex        number 0-32767      Position of the element in tabbing order
//taborder        number 0-32767      Position of the element in tabbing order
//value           string              Specifies the value that is sent to the
//                                    server when this element is selected else
//                                    "on"
//
//onchange        JavaScript          The JavaScript to execute if the value of
//                                    the element is changed.
//onfocus         JavaScript          The JavaScript to execute when the focus
//                                    is on this element.
//onblur          JavaScript          The JavaScript to execute when the focus
//                                    is off this element.

	private static final String NL_ACCESSKEY = "accesskey";
	private static final String NL_CHECKED = "checked";
	private static final String NL_DISABLED = "disabled";
	private static final String NL_NAME = "name";
	private static final String NL_NOTAB = "notab";
	private static final String NL_TABINDEX = "tabindex";
	private static final String NL_TABORDER = "taborder";
	private static final String NL_VALUE = "value";
	private static final String NL_ONBLUR = "onblur";
	private static final String NL_ONCHANGE = "onchange";
	private static final String NL_ONFOCUS = "onfocus";



	public InputRadioCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}
	public EnforcerClient getClient(final String str, final RuleComponent com) {
		// The first character only selects a group; the name itself is compared ignoring case. A
		// null or empty name throws here.
		switch (str.charAt(0)) {

			case 'a' :
			case 'A' :
				if (str.equalsIgnoreCase(NL_ACCESSKEY)) {
					// A component of the wrong type still gives a client for this name, holding
					// null, so the superclass never sees a listed name.
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}

				break;
			case 'c' :
			case 'C' :
				// checked expects a BooleanComponent. Given any other component, it gets a boolean
				// client holding null.
				if (str.equalsIgnoreCase(NL_CHECKED)) {
					if (com instanceof BooleanComponent)
						return new BABooleanClient((BooleanComponent) com, ec, str);
					else
						return new BABooleanClient(null, ec, str);
				}

				break;
			case 'd' :
			case 'D' :
				if (str.equalsIgnoreCase(NL_DISABLED)) {
					if (com instanceof BooleanComponent)
						return new BABooleanClient((BooleanComponent) com, ec, str);
					else
						return new BABooleanClient(null, ec, str);
				}

				break;
			case 'n' :
			case 'N' :
				if (str.equalsIgnoreCase(NL_NAME)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				if (str.equalsIgnoreCase(NL_NOTAB)) {
					if (com instanceof BooleanComponent)
						return new BABooleanClient((BooleanComponent) com, ec, str);
					else
						return new BABooleanClient(null, ec, str);
				}

				break;
			case 'o' :
			case 'O' :
				if (str.equalsIgnoreCase(NL_ONBLUR)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				if (str.equalsIgnoreCase(NL_ONCHANGE)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				if (str.equalsIgnoreCase(NL_ONFOCUS)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}

				break;
			case 't' :
			case 'T' :
				if (str.equalsIgnoreCase(NL_TABINDEX)) {
					if (com instanceof NumberComponent)
						return new BANumberClient((NumberComponent) com, ec, str);
					else
						return new BANumberClient(null, ec, str);
				}
				if (str.equalsIgnoreCase(NL_TABORDER)) {
					if (com instanceof NumberComponent)
						return new BANumberClient((NumberComponent) com, ec, str);
					else
						return new BANumberClient(null, ec, str);
				}

				break;
			case 'v' :
			case 'V' :
				if (str.equalsIgnoreCase(NL_VALUE)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}

				break;


		}
		// Reached by every name not matched above, whatever its first letter.
		return super.getClient(str, com);
	}


}
