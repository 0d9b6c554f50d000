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
 * Chooses the enforcer client for each attribute name of a password input. The names and types are
 * the same as in InputTextCreator except for readonly, which has no case here and so goes to
 * CoreAttrCreator.
 */
public final class InputPasswordCreator extends CoreAttrCreator {


//Attribute Name 	Attribute Value 	Description 
//                                   
//accesskey           single character    Assigns an access key (hotkey)
//disabled 	          DISABLED 	          Form element disabled
//maxlength 	      number 	          Specifies the maximum number of characters
//                                      the user is allowed to type
//name 	              string 	          This is the string that receives the 
//                                      form value when submitted.
//notab 	          NOTAB 	          Takes element out of tabbing order
//size 	              number 	          Specifies the number of characters the 
//                                      user can see at once
//tabindex 	          number 0-32767 	  Position of the element in tabbing order
//taborder 	          number 0-32767 	  Position of the element in tabbing order
//value 	          string 	          Specifies the initial contents of the text
//                                      element
//                             
//onchange 	          JavaScript 	      The JavaScript to execute if the value of 
//                                      the element is changed.
//onselect 	          JavaScript 	      The JavaScript to execute if the text in 
//                                      the element is selected.
//onblur 	          JavaScript 	      The JavaScript to execute when the focus
//                                      is off this element.
//onfocus 	          JavaScript 	      The JavaScript to execute when the focus
//                                      is on this element.


	private static final String NL_ACCESSKEY = "accesskey";
	private static final String NL_DISABLED = "disabled";
	private static final String NL_MAXLENGTH = "maxlength";
	private static final String NL_NAME = "name";
	private static final String NL_NOTAB = "notab";
	private static final String NL_SIZE = "size";
	private static final String NL_TABINDEX = "tabindex";
	private static final String NL_TABORDER = "taborder";
	private static final String NL_VALUE = "value";
	private static final String NL_ONBLUR = "onblur";
	private static final String NL_ONCHANGE = "onchange";
	private static final String NL_ONFOCUS = "onfocus";
	private static final String NL_ONSELECT = "onselect";


	public InputPasswordCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}
	public EnforcerClient getClient(String str, RuleComponent com) {

		// The first character picks a group and equalsIgnoreCase then decides, so every letter
		// needs both its lower- and upper-case label. A null or empty name throws here, before any
		// fallback.
		switch (str.charAt(0)) {

			case 'a' :
			case 'A' :
				if (str.equalsIgnoreCase(NL_ACCESSKEY)) {
					// A component of the wrong type gives a client holding null, not a fallback to
					// the superclass.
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

			case 'm' :
			case 'M' :
				// maxlength and size, like tabindex and taborder, expect a NumberComponent and
				// give number clients.
				if (str.equalsIgnoreCase(NL_MAXLENGTH)) {
					if (com instanceof NumberComponent)
						return new BANumberClient((NumberComponent) com, ec, str);
					else
						return new BANumberClient(null, ec, str);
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
				// onselect is matched here and in the text creator, but not in the image, radio or
				// reset creators.
				if (str.equalsIgnoreCase(NL_ONSELECT)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				break;

			case 's' :
			case 'S' :
				if (str.equalsIgnoreCase(NL_SIZE)) {
					if (com instanceof NumberComponent)
						return new BANumberClient((NumberComponent) com, ec, str);
					else
						return new BANumberClient(null, ec, str);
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

		// Any name not matched above ends up here. That includes names whose first letter has a
		// case but which match none of its names.
		return super.getClient(str, com);

	}


}
