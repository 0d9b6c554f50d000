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
 * Chooses the enforcer client for each attribute name of a text input. This is the password set
 * plus readonly. Names not matched here go to CoreAttrCreator.
 */
public final class InputTextCreator extends CoreAttrCreator {


//Attribute Name 	Attribute Value 	Description 
//                                   
//accesskey           single character 	Assigns an access key (hotkey)	
//disabled            DISABLED 	      Form element disabled
//maxlength 	      number 	          Specifies the maximum number of 
//                                      characters the user is allowed to type	
//name                string 	      This is the string that is sent to the server
//                                      when the user submits the form.
//notab               NOTAB 	          Takes element out of tabbing order	
//readonly            READONLY 	      Makes text view only (not editable)	
//size                number 	      Specifies the number of characters the 
//                                      user can see at once	
//tabindex 	          number 0-32767 	  Position of the element in tabbing order	
//taborder 	          number 0-32767 	  Position of the element in tabbing order	
//value 	          string 	          Specifies the initial contents of the text 
//                                      element
//                             
//onchange            JavaScript 	      The JavaScript to execute if the value of 
//                                      the element is changed.
//onselect            JavaScript 	      The JavaScript to execute if the text in 
//                                      the element is selected.
//onfocus             JavaScript 	      The JavaScript to execute when the focus
//                                      is on this element.
//onblur 	          JavaScript 	      The JavaScript to execute when the focus
//                                      is off this element.

	private static final String NL_ACCESSKEY = "accesskey";
	private static final String NL_DISABLED = "disabled";
	private static final String NL_MAXLENGTH = "maxlength";
	private static final String NL_NAME = "name";
	private static final String NL_NOTAB = "notab";
	private static final String NL_READONLY = "readonly";
	private static final String NL_SIZE = "size";
	private static final String NL_TABINDEX = "tabindex";
	private static final String NL_TABORDER = "taborder";
	private static final String NL_VALUE = "value";
	private static final String NL_ONBLUR = "onblur";
	private static final String NL_ONCHANGE = "onchange";
	private static final String NL_ONFOCUS = "onfocus";
	private static final String NL_ONSELECT = "onselect";


	public InputTextCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}
	public EnforcerClient getClient(String str, RuleComponent com) {

		// The first character selects a group; equalsIgnoreCase makes the match, so both case
		// labels of each letter must stay. A null or empty name throws here.
		switch (str.charAt(0)) {

			case 'a' :
			case 'A' :
				if (str.equalsIgnoreCase(NL_ACCESSKEY)) {
					// A component of the wrong type still claims the name, with a client holding
					// null.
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
				// onselect is matched here and in the password creator only.
				if (str.equalsIgnoreCase(NL_ONSELECT)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				break;

			case 'r' :
			case 'R' :
				// readonly is the only name under 'r'. The password creator has no 'r' case, so
				// there readonly goes to the superclass instead.
				if (str.equalsIgnoreCase(NL_READONLY)) {
					if (com instanceof BooleanComponent)
						return new BABooleanClient((BooleanComponent) com, ec, str);
					else
						return new BABooleanClient(null, ec, str);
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

		// Reached by every name not matched above, including unmatched names whose first letter
		// has a case.
		return super.getClient(str, com);

	}


}
