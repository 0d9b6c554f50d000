package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Chooses the enforcer client for each attribute name of an image input: string, number, boolean
 * or URL, depending on the attribute. Names not matched here are handed to CoreAttrCreator.
 */
public final class InputImageCreator extends CoreAttrCreator {


//Attribute Name  Attribute Value     Description
//
//align           left|right|top|texttop|absmiddle|baseline|bottom|absbottom
//                                    Specifies text alignment
//border          number              Specifies border thickness
//height          number              Specifies height of image
//src             URL to image        Specifies the source the image.
//width           number              Specifies the width of image
//accesskey       single character    Assigns an access key (hotkey)
//disabled        DISABLED            Form element disabled
//name            string              This is the name of the text element.
//notab           NOTAB               Takes element out of tabbing order
//tabindex        number 0-32767      Position of the element in tabbing order
//taborder        number 0-32767      Position of the element in tabbing order
//
//onchange        JavaScript          The JavaScript to execute if the value
//                                    of the element is changed.
//onfocus         JavaScript          The JavaScript to execute when the 
//                                    focus is on this element.
//onblur          JavaScript          The JavaScript to execute when the 
//                                    focus is off this element.

	private static final String NL_ACCESSKEY = "accesskey";
	private static final String NL_ALIGN = "align";
	private static final String NL_ALT = "alt";
	private static final String NL_BORDER = "border";
	private static final String NL_DISABLED = "disabled";
	private static final String NL_HEIGHT = "height";
	private static final String NL_NAME = "name";
	private static final String NL_NOTAB = "notab";
	private static final String NL_SRC = "src";
	private static final String NL_TABINDEX = "tabindex";
	private static final String NL_TABORDER = "taborder";
	private static final String NL_WIDTH = "width";
	private static final String NL_ONBLUR = "onblur";
	private static final String NL_ONCHANGE = "onchange";
	private static final String NL_ONFOCUS = "onfocus";
	private static final String NL_USEMAP = "usemap";


	public InputImageCreator(int id, HTMLEnforcerCreator ec) {
		super(id, ec);
	}
	public EnforcerClient getClient(String str, RuleComponent com) {

		// The switch only narrows the search by first character; equalsIgnoreCase makes the final
		// match, so "SRC" and "src" are treated alike. A null name throws NullPointerException and
		// an empty name throws StringIndexOutOfBoundsException here.
		switch (str.charAt(0)) {

			case 'a' :
			case 'A' :
				if (str.equalsIgnoreCase(NL_ACCESSKEY)) {
					// If the rule component has the wrong type, a client is still built, with null
					// in place of the component. A listed name is therefore never passed on to the
					// superclass.
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				if (str.equalsIgnoreCase(NL_ALIGN)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				// alt and usemap are matched here even though the table above does not list them.
				if (str.equalsIgnoreCase(NL_ALT)) {
					if (com instanceof StringComponent)
						return new BAStringClient((StringComponent) com, ec, str);
					else
						return new BAStringClient(null, ec, str);
				}
				// A name that shares a first letter but matches nothing listed, such as "action",
				// leaves the switch and goes to the superclass.
				break;

			case 'b' :
			case 'B' :
				if (str.equalsIgnoreCase(NL_BORDER)) {
					if (com instanceof NumberComponent)
						return new BANumberClient((NumberComponent) com, ec, str);
					else
						return new BANumberClient(null, ec, str);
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

			case 'h' :
			case 'H' :
				if (str.equalsIgnoreCase(NL_HEIGHT)) {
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
				break;

			case 's' :
			case 'S' :
				if (str.equalsIgnoreCase(NL_SRC)) {
					// src and usemap expect a NodeComponent rather than a StringComponent, and
					// both produce a URL client.
					if (com instanceof NodeComponent)
						return new BAURLClient((NodeComponent) com, ec, str);
					else
						return new BAURLClient(null, ec, str);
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

			case 'u' :
			case 'U' :
				if (str.equalsIgnoreCase(NL_USEMAP)) {
					if (com instanceof NodeComponent)
						return new BAURLClient((NodeComponent) com, ec, str);
					else
						return new BAURLClient(null, ec, str);
				}
                break;
			// Both case labels must stay. Dropping one would send a name like "Width" to the
			// superclass, despite the ignore-case compare below.
			case 'W' :
			case 'w' :
				if (str.equalsIgnoreCase(NL_WIDTH)) {
					if (com instanceof NumberComponent)
						return new BANumberClient((NumberComponent) com, ec, str);
					else
						return new BANumberClient(null, ec, str);
				}
				break;

		}

		// Reached by every name not matched above, including names whose first letter has no case.
		return super.getClient(str, com);

	}


}
