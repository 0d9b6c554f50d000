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
 * Chooses the enforcer client for each attribute name of a reset input. name is not matched here,
 * so it reaches CoreAttrCreator through the 'n' case.
 */
public final class InputResetCreator extends CoreAttrCreator {


//Attribute Name   Attribute Value Description
//
//accesskey        single character Assigns an access key (hotkey)
//disabled         DISABLED         Form element disabled
//notab            NOTAB            Takes element out of tabbing order
//tabindex         number 0-32767   Position of the element in tabbing order
//taborder         number 0-32767   Position of the element in tabbing order
//value            string           Specifies the text that appears on the button

//onchange         JavaScript       The JavaScript to execute if the value of
//                                  the element is changed.
//onfocus          JavaScript       The JavaScript to execute when the focus
//                                  is on this element.
//onblur           JavaScript       The JavaScript to execute when the focus
//                                  is off this element.

	private static final String NL_ACCESSKEY = "accesskey";
	private static final String NL_DISABLED = "disabled";
	private static final String NL_NOTAB = "notab";
	private static final String NL_TABINDEX = "tabindex";
	private static final String NL_TABORDER = "taborder";
	private static final String NL_VALUE = "value";
	private static final String NL_ONBLUR = "onblur";
	private static final String NL_ONCHANGE = "onchange";
	private static final String NL_ONFOCUS = "onfocus";



	public InputResetCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}
	public EnforcerClient getClient(final String str, final RuleComponent com) {
		// The case labels pick a group by first letter and equalsIgnoreCase decides, so both cases
		// of each letter are needed. A null or empty name throws here.
		switch (str.charAt(0)) {

			case 'a' :
			case 'A' :
				if (str.equalsIgnoreCase(NL_ACCESSKEY)) {
					// A component of the wrong type gives a client holding null rather than a
					// fallback.
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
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
				// notab is the only name matched under 'n'.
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
		// Every name not matched above, including "name", is resolved by the superclass.
		return super.getClient(str, com);
	}


}
