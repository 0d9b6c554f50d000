/*
 * Maps an attribute name to the enforcer client that handles it, for the attribute set shared by
 * many HTML tags: id, class, title, style, dir, lang, ten mouse and key event handlers, three
 * data-binding attributes and align. getClient narrows the candidates by the name's first
 * character and then confirms the full name case-insensitively. It returns a BAStringClient for
 * every name it recognizes and passes anything else to BADefaultCreator.getClient. Tag-specific
 * subclasses such as DivCreator run their own lookup first and call this method as their fallback.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
* Attribute creator with id, class, title, style
* (core attrib.), dir, lang, events, data binding and align.
**/

public class CoreAttrCreator extends BADefaultCreator {

    /**
     * Attribute names are stored in lower case, but getClient compares them with equalsIgnoreCase,
     * so callers may pass any casing, for example "ALIGN" or "Align".
     */
    private static final String NL_ALIGN= "align";
    private static final String NL_CLASS= "class";
    private static final String NL_DATAFLD= "datafld";
    private static final String NL_DATAFORMATAS= "dataformatas";
    private static final String NL_DATASRC= "datasrc";
    private static final String NL_DIR= "dir";
    private static final String NL_ID= "id";
    private static final String NL_LANG= "lang";
    private static final String NL_ONCLICK= "onclick";
    private static final String NL_ONDBLCLICK= "ondblclick";
    private static final String NL_ONKEYDOWN= "onkeydown";
    private static final String NL_ONKEYPRESS= "onkeypress";
    private static final String NL_ONKEYUP= "onkeyup";
    private static final String NL_ONMOUSEDOWN= "onmousedown";
    private static final String NL_ONMOUSEMOVE= "onmousemove";
    private static final String NL_ONMOUSEOUT= "onmouseout";
    private static final String NL_ONMOUSEOVER= "onmouseover";
    private static final String NL_ONMOUSEUP= "onmouseup";
    private static final String NL_STYLE= "style";
    private static final String NL_TITLE= "title";

    /**
    * Constructor
    *
    * @param id group-id
    * @param ec the HTMLEnforcerCreator
    **/

    public CoreAttrCreator(int id, HTMLEnforcerCreator ec) {
	// Passes the group id and creator unchanged to BADefaultCreator. This class adds no state of
	// its own, so the lookup below uses only the inherited ec.
	super(id, ec);
    }

    /**
    * Creates the client for the given name and component.
    *
    * @param name the name of the EnforcerClient to create
    * @param component the RuleComponent for the client
    * @return the EnforcerClient
    *
    **/

    public EnforcerClient getClient(String name, RuleComponent component) {
    	
    	// The first character selects a small set of candidates, so only names sharing that letter
    	// are compared in full. A null name throws NullPointerException here, and an empty name
    	// throws StringIndexOutOfBoundsException, before any fallback can run. Upper- and
    	// lower-case labels are listed in pairs to match the case-insensitive comparison that
    	// follows.
    	switch (name.charAt(0)) {
    		
    		case 'A':
    		case 'a':
    			if (name.equalsIgnoreCase(NL_ALIGN)) {
    				// A null component, or one of another rule type, fails instanceof and yields a
    				// client built with null instead of throwing. The name handed on is the
    				// caller's spelling, not the constant.
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			// A name that starts with a listed letter but matches none of its attributes
    			// leaves the switch here and reaches the parent lookup rather than raising an
    			// error.
    			break;
    			
    		case 'C':
    		case 'c':
    			if (name.equalsIgnoreCase(NL_CLASS)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    		
    		case 'D':
    		case 'd':
    			// The D group also holds dir. For example, "Dir" fails the three data-binding
    			// comparisons and matches on the fourth.
    			if (name.equalsIgnoreCase(NL_DATAFLD)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_DATAFORMATAS)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_DATASRC)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_DIR)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    			
    		case 'I':
    		case 'i':
    			if (name.equalsIgnoreCase(NL_ID)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    			
    		case 'L':
    		case 'l':
    			if (name.equalsIgnoreCase(NL_LANG)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    			
    		case 'O':
    		case 'o':
    			// Ten event handler names share the letter O and are tried in this order. For
    			// "onMouseUp", all nine earlier comparisons fail before the last one returns a
    			// BAStringClient named "onMouseUp".
    			if (name.equalsIgnoreCase(NL_ONCLICK)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONDBLCLICK)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONKEYDOWN)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONKEYPRESS)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONKEYUP)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONMOUSEDOWN)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONMOUSEMOVE)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONMOUSEOUT)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONMOUSEOVER)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ONMOUSEUP)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    		case 'S':
    		case 's':
    			if (name.equalsIgnoreCase(NL_STYLE)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
      		case 'T':
    		case 't':
    			if (name.equalsIgnoreCase(NL_TITLE)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    		
    		
    		}    	
    	// Reached for unmatched names and for letters without a case, for example "width" (no 'w'
    	// case) or "onload" (after the O chain fails). BADefaultCreator decides the result for
    	// these.
    	return super.getClient(name, component);     	
    }       
}
