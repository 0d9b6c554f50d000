/*
 * Maps an attribute name to a new enforcer client whose kind matches the attribute's value type:
 * string, number, boolean or the nested body node. getClient first switches on the name's first
 * character, upper or lower case, and then compares the whole name with equalsIgnoreCase, so only
 * the constants sharing that letter are tested. When the supplied rule component is not of the
 * expected subtype, the client is built with a null component instead. Names that match none of
 * the constants go to BADefaultCreator.getClient, and every client is built with the ec field
 * inherited from that class.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * This class creates enforcer clients for the MARQUEE tag.
 */
public final class MarqueeCreator extends BADefaultCreator {

    /**
     * Attribute names are stored in lower case, but matching ignores case, so "ALIGN" or "Align"
     * select the same branch.
     */
    private final static String NL_ALIGN = "align";

    private final static String NL_BGCOLOR = "bgcolor";

    private final static String NL_BODY = "body";

    private final static String NL_BEHAVIOR = "behavior";

    private final static String NL_CLASS = "class";

    private final static String NL_DIRECTION = "direction";

    private final static String NL_DATAFLD = "datafld";

    private final static String NL_DATAFORMATAS = "dataformatas";

    private final static String NL_DATASRC = "datasrc";

    private final static String NL_HEIGHT = "height";

    private final static String NL_HSPACE = "hspace";

    private final static String NL_LOOP = "loop";

    private final static String NL_SCROLLAMOUNT = "scrollamount";

    private final static String NL_SCROLLDELAY = "scrolldelay";

    private final static String NL_STYLE = "style";

    private final static String NL_TRUESPEED = "truespeed";

    private final static String NL_VSPACE = "vspace";

    private final static String NL_WIDTH = "width";

	/**
	 * The fixed number is passed unchanged to BADefaultCreator together with ec; this class keeps
	 * no state of its own.
	 */
	public MarqueeCreator(HTMLEnforcerCreator ec) {
		super(105, ec);
	}

	/**
	 * This method generates a enforcer client for given name and component by
	 * creating an instance of the default enforcer client and returns it.
	 * @param name the name of the attribute.
	 * @param component the component associated with the attribute having the 
	 * 	 given name.
	 * @return null if the given name is not the name of an attribute of this
	 * 	 tag. Otherwise, a newly created enforcer client of the default type 
	 *	 (or correct type in some cases) is returned.
	 */
	public EnforcerClient getClient(String name,RuleComponent component) {
		// A null name throws NullPointerException here and an empty name throws
		// StringIndexOutOfBoundsException, because charAt(0) runs before any check. A first
		// character outside the listed letters goes straight to the superclass call.
		switch (name.charAt(0)) {
			case 'a':
			case 'A':
				if (name.equalsIgnoreCase(NL_ALIGN)) {
					// instanceof is false for null too, so a missing component and a component of
					// the wrong kind both end in the null-component branch.
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						// The name is passed exactly as received, with its casing kept. For
						// example, "BgColor" with a NumberComponent reaches the bgcolor test,
						// fails the instanceof check and yields BAStringClient(null, ec,
						// "BgColor").
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'b':	
			case 'B':
				if (name.equalsIgnoreCase(NL_BEHAVIOR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_BGCOLOR)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				// Unlike the attribute clients, the body client takes no attribute name and
				// expects a NodeComponent.
				if (name.equalsIgnoreCase(NL_BODY)) {
					if (component instanceof NodeComponent) {
						return new BodyNodeClient((NodeComponent)component,ec);
					}
					else {
						return new BodyNodeClient(null,ec);
					}
				}
				break;
			case 'c':
			case 'C':
				if (name.equalsIgnoreCase(NL_CLASS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'd':
			case 'D':
				if (name.equalsIgnoreCase(NL_DATAFLD)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_DATAFORMATAS)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_DATASRC)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_DIRECTION)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 'h':
			case 'H':
				if (name.equalsIgnoreCase(NL_HEIGHT)) {
					// height, hspace, scrollamount, scrolldelay, vspace and width are the numeric
					// attributes and get BANumberClient. The single boolean one, truespeed, gets
					// BABooleanClient.
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,
													ec,name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_HSPACE)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,
													ec,name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				break;
			case 'l':
			case 'L':
				if (name.equalsIgnoreCase(NL_LOOP)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 's':
			case 'S':
				if (name.equalsIgnoreCase(NL_SCROLLAMOUNT)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,
													ec,name);	
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}	
				if (name.equalsIgnoreCase(NL_SCROLLDELAY)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,
													ec,name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				if (name.equalsIgnoreCase(NL_STYLE)) {
					if (component instanceof StringComponent) {
						return new BAStringClient((StringComponent)component,
													ec,name);
					}
					else {
						return new BAStringClient(null,ec,name);
					}
				}
				break;
			case 't':
			case 'T':
				if (name.equalsIgnoreCase(NL_TRUESPEED)) {
					if (component instanceof BooleanComponent) {
						return new BABooleanClient((BooleanComponent)component,
													ec,name);
					}
					else {
						return new BABooleanClient(null,ec,name);
					}
				}
			// A name starting with 't' other than truespeed continues into this case. The vspace
			// comparison cannot match such a name, so control reaches the break and then the
			// superclass call.
			case 'v':
			case 'V':
				if (name.equalsIgnoreCase(NL_VSPACE)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,
													ec,name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				break;
			case 'w':
			case 'W':
				if (name.equalsIgnoreCase(NL_WIDTH)) {
					if (component instanceof NumberComponent) {
						return new BANumberClient((NumberComponent)component,
													ec,name);
					}
					else {
						return new BANumberClient(null,ec,name);
					}
				}
				break;
		}
		// Any name not matched above ends here, including one whose first letter matched but whose
		// full text did not. The result is whatever BADefaultCreator.getClient returns for it.
		return super.getClient(name,component);
	}

}
