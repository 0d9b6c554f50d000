/*
 * Resolves attribute clients for the embed element. getClient switches on the first letter,
 * confirms the name with equalsIgnoreCase, and picks the client by value kind. border, height,
 * hspace, vspace and width get number clients; hidden gets a boolean client; pluginspage,
 * pluginurl and src get URL clients fed by a NodeComponent; the rest get string clients. It
 * extends BADefaultCreator directly, so the shared core attributes and event handlers of
 * CoreAttrCreator are not offered here, and every unmatched name goes straight to
 * BADefaultCreator.getClient.
 */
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
* EmbedCreator is a attribute creator which creates
* the attributes for <embed>
**/

public final class EmbedCreator extends BADefaultCreator {

    /**
     * Lower-case attribute names. The lookup ignores case, and each constant is used by exactly
     * one branch of getClient.
     */
    private static final String NL_ACCESSKEY= "accesskey";
    private static final String NL_ALIGN= "align";
    private static final String NL_ALT= "alt";
    private static final String NL_AUTOSTART= "autostart";
    private static final String NL_BORDER= "border";
    private static final String NL_CONTROLS= "controls";
    private static final String NL_HEIGHT= "height";
    private static final String NL_HIDDEN= "hidden";
    private static final String NL_HSPACE= "hspace";
    private static final String NL_NAME= "name";
    private static final String NL_PALETTE= "palette";    
    private static final String NL_PLUGINSPAGE= "pluginspage";
    private static final String NL_PLUGINURL= "pluginurl";
    private static final String NL_SRC= "src";
    private static final String NL_TYPE= "type";
    private static final String NL_UNITS= "units";
    private static final String NL_VSPACE= "vspace";    
    private static final String NL_WIDTH= "width";
    

    /**
    * Constructor
    *
    * @param ec the HTMLEnforcerCreator
    **/

    public EmbedCreator(HTMLEnforcerCreator ec) {
	// Unlike the tag creators that take the group id as a parameter, this one always registers
	// under group 52.
	super(52, ec);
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
    	
    	// As with the other creators, a null or empty name fails at charAt before any comparison.
    	// A letter with no case skips straight to the parent.
    	switch (name.charAt(0)) {
    		
    		case 'A':
    		case 'a':
    			// Four A names are tried in order: accesskey, align, alt, autostart. For example,
    			// "ALT" fails the first two comparisons and matches the third.
    			if (name.equalsIgnoreCase(NL_ACCESSKEY)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ALIGN)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_ALT)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_AUTOSTART)) {
    				// autostart and controls take a StringComponent, so a BooleanComponent given
    				// for either one yields a string client built with null.
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    			
    		case 'B':
    		case 'b':
    			if (name.equalsIgnoreCase(NL_BORDER)) {
    				// Numeric attributes require a NumberComponent. A StringComponent given for
    				// border, height, hspace, vspace or width leads to a BANumberClient built with
    				// null.
    				if (component instanceof NumberComponent) {
    					return new BANumberClient((NumberComponent) component, ec, name);
    				}
    				else {return new BANumberClient(null, ec, name);}
    			}    			
    			break;
    			
    		case 'C':
    		case 'c':
    			if (name.equalsIgnoreCase(NL_CONTROLS)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    		
    		case 'H':
    		case 'h':
    			if (name.equalsIgnoreCase(NL_HEIGHT)) {
    				if (component instanceof NumberComponent) {
    					return new BANumberClient((NumberComponent) component, ec, name);
    				}
    				else {return new BANumberClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_HIDDEN)) {
    				if (component instanceof BooleanComponent) {
    					return new BABooleanClient((BooleanComponent) component, ec, name);
    				}
    				else {return new BABooleanClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_HSPACE)) {
    				if (component instanceof NumberComponent) {
    					return new BANumberClient((NumberComponent) component, ec, name);
    				}
    				else {return new BANumberClient(null, ec, name);}
    			}
    			break;
    		
    		case 'N':
    		case 'n':
    			if (name.equalsIgnoreCase(NL_NAME)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}   			
    			break;
    			
    		case 'P':
    		case 'p':
    			if (name.equalsIgnoreCase(NL_PALETTE)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
				else if (name.equalsIgnoreCase(NL_PLUGINSPAGE)) {
    				// URL attributes take a NodeComponent rather than a StringComponent. For
    				// example, "PluginsPage" with a StringComponent fails this check and gets a
    				// BAURLClient built with null.
    				if (component instanceof NodeComponent) {
    					return new BAURLClient((NodeComponent) component, ec, name);
    				}
    				else {return new BAURLClient(null, ec, name);}
    			}
    			else if (name.equalsIgnoreCase(NL_PLUGINURL)) {
    				if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent) component, ec, name);
					}
					else {return new BAURLClient(null, ec, name);}
				}
    			break;

  			case 'S':
    		case 's':
    			// src is the only S candidate here, so any other name starting with s, such as
    			// "style", reaches the parent lookup.
    			if (name.equalsIgnoreCase(NL_SRC)) {
    				if (component instanceof NodeComponent) {
						return new BAURLClient((NodeComponent) component, ec, name);
					}
					else {return new BAURLClient(null, ec, name);}
				}
    			break;
    			
  			case 'T':
    		case 't':
    			if (name.equalsIgnoreCase(NL_TYPE)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}   			
    			break;
    			
			case 'U':
    		case 'u':
    			if (name.equalsIgnoreCase(NL_UNITS)) {
    				if (component instanceof StringComponent) {
    					return new BAStringClient((StringComponent) component, ec, name);
    				}
    				else {return new BAStringClient(null, ec, name);}
    			}
    			break;
    			
  			case 'V':
    		case 'v':
    			if (name.equalsIgnoreCase(NL_VSPACE)) {
    				if (component instanceof NumberComponent) {
    					return new BANumberClient((NumberComponent) component, ec, name);
    				}
    				else {return new BANumberClient(null, ec, name);}
    			} 			
    			break;
    			
  			case 'W':
    		case 'w':
    			if (name.equalsIgnoreCase(NL_WIDTH)) {
    				if (component instanceof NumberComponent) {
    					return new BANumberClient((NumberComponent) component, ec, name);
    				}
    				else {return new BANumberClient(null, ec, name);}
    			}    			
    			break;
    				
    		}
    			
    	// Reached for unmatched names such as "id" or "onclick". This creator leaves them to
    	// BADefaultCreator because it does not inherit from CoreAttrCreator.
    	return super.getClient(name, component);     	
    }       
}
