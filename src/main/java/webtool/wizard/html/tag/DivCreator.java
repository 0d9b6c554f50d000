/*
 * Resolves attribute clients for the div element. align and the three data-binding names get
 * string clients, body gets a BodyNodeClient, and nowrap gets a boolean client. Names not matched
 * here fall through to CoreAttrCreator, which supplies id, class, the event handlers and the rest
 * of the shared set, and from there to BADefaultCreator.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
* DivCreator is a attribute creator which creates
* the attributes for <div>
**/

public final class DivCreator extends CoreAttrCreator {

    private static final String NL_ALIGN= "align";
    private static final String NL_BODY= "body";
    private static final String NL_NOWRAP= "nowrap";
    private static final String NL_DATAFLD= "datafld";
    private static final String NL_DATAFORMATAS= "dataformatas";
    private static final String NL_DATASRC= "datasrc";

    /**
    * Constructor
    *
    * @param id group-id
    * @param ec the HTMLEnforcerCreator
    **/

    public DivCreator(int id, HTMLEnforcerCreator ec) {
	// The group id comes from the caller, unlike EmbedCreator, which passes a fixed one.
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
		switch (name.charAt(0)) {
			case 'A':
			case 'a':
				if (name.equalsIgnoreCase(NL_ALIGN)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent) component, ec, name);
					}
					else {return new BAStringClient(null, ec, name);}
				}
				break;
			case 'B':
			case 'b':
				if (name.equalsIgnoreCase(NL_BODY)) {
					// The body client is built without the attribute name, unlike the BA clients.
					// A missing or non-node component produces a client holding null.
					if (component instanceof NodeComponent) {
						return new BodyNodeClient((NodeComponent) component, ec);
					}
					else {return new BodyNodeClient(null, ec);}
				}
				break;
			case 'D':
			case 'd':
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
				break;
			case 'N':
			case 'n':
				if (name.equalsIgnoreCase(NL_NOWRAP)) {
					// nowrap is the only attribute here that takes a BooleanComponent. A
					// StringComponent passed for it still yields a boolean client, built with
					// null.
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent) component, ec, name);
					}
					else {return new BABooleanClient(null, ec, name);}
				}
				break;
		}
		// For example, "title" hits no case here and is resolved by CoreAttrCreator as a string
		// client.
		return super.getClient(name, component);
    }       
}
