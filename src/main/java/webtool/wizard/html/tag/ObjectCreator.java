/*
 * Maps attribute names of an OBJECT element to enforcer clients. getClient uses the first letter
 * of the name to pick a group, then compares the whole name, ignoring case, against the constants
 * below. A match returns a new string, number, boolean, URL or body-node client, and any other
 * name is passed on to CoreAttrCreator. The rule component goes to the new client only when it is
 * the subtype that client expects; otherwise the client gets null, so a mismatched component never
 * fails a cast.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/*
 * Concrete creator for OBJECT.
 * 
 */
public final class ObjectCreator extends CoreAttrCreator {
	/*
	 * Attribute names.
	 */
	private static final String NL_BODY = "body"; // BODY node
	private static final String NL_BORDER = "border"; // border attribute
	private static final String NL_CODE = "code"; // code attribute
	private static final String NL_ARCHIVE = "archive"; // archive attribute
	private static final String NL_CLASSID = "classid"; // classid attribute
	private static final String NL_CODEBASE = "codebase"; // codebase attribute
	private static final String NL_CODETYPE = "codetype"; // code type
	private static final String NL_DATA = "data"; // data attribute
	private static final String NL_DECLARE = "declare"; // declare attribute
	private static final String NL_HEIGHT = "height"; // height attribute
	private static final String NL_HSPACE = "hspace"; // horizontal margin
	private static final String NL_NAME = "name"; // name attribute
	private static final String NL_NOTAB = "notab"; // notab attribute
	/**
	 * Unlike its neighbours it has no trailing comment; getClient matches it in the 'S' group and
	 * builds a boolean client for it.
	 */
	private static final String NL_SHAPES = "shapes";
	private static final String NL_STANDBY = "standby"; // standby attribute
	private static final String NL_TABINDEX = "tabindex"; // tab index
	private static final String NL_TYPE = "type"; // type attribute
	private static final String NL_USEMAP = "usemap"; // usemap attribute
	private static final String NL_VSPACE = "vspace"; // vertical margin
	private static final String NL_WIDTH = "width"; // width attribute
	private static final String NL_ALIGN = "align"; // align text attribute

	public ObjectCreator(int id, HTMLEnforcerCreator ec) {
		// Passes both arguments straight to CoreAttrCreator; this class declares only static name
		// constants and keeps no instance state of its own.
		super(id, ec);
	}

	/**
	 * attrName must be non-empty: charAt(0) throws on an empty string, and a null name throws
	 * before any comparison. A component of the wrong kind is not rejected; the client is simply
	 * built with null. A name matched here never reaches the superclass, so this class's mapping
	 * wins over any mapping the superclass has for the same name.
	 */
	public EnforcerClient getClient(String attrName,
			RuleComponent component) {
		// Each letter has an upper and a lower case label, and the full comparison ignores case,
		// so mixed-case names such as "ClassId" still land in the right group and need only a few
		// equalsIgnoreCase calls.
		switch (attrName.charAt(0)) {
		case 'A':
		case 'a':
			if (attrName.equalsIgnoreCase(NL_ALIGN)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			// archive is treated as a URL, so it takes a NodeComponent rather than the
			// StringComponent that align takes.
			if (attrName.equalsIgnoreCase(NL_ARCHIVE)) {
				if (component instanceof NodeComponent)
					return new BAURLClient((NodeComponent)component, ec, attrName);
				else
					return new BAURLClient(null, ec, attrName);
			}
			break;
		case 'B':
		case 'b':
			// The body entry builds a BodyNodeClient, which, unlike the attribute clients, is not
			// given attrName.
			if (attrName.equalsIgnoreCase(NL_BODY)) {
				if (component instanceof NodeComponent)
					return new BodyNodeClient((NodeComponent)component, ec);
				else
					return new BodyNodeClient(null, ec);
			}
			// Example: "BORDER" with a StringComponent reaches case 'B', fails the body test,
			// matches here, and returns a BANumberClient built with null because the component is
			// not a NumberComponent.
			if (attrName.equalsIgnoreCase(NL_BORDER)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'C':
		case 'c':
			if (attrName.equalsIgnoreCase(NL_CLASSID)) {
				if (component instanceof NodeComponent)
					return new BAURLClient((NodeComponent)component, ec, attrName);
				else
					return new BAURLClient(null, ec, attrName);
			}
			// The order of classid, code, codebase and codetype does not matter, because
			// equalsIgnoreCase compares whole strings: "codebase" fails this test and goes on to
			// match NL_CODEBASE, which returns a URL client.
			if (attrName.equalsIgnoreCase(NL_CODE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_CODEBASE)) {
				if (component instanceof NodeComponent)
					return new BAURLClient((NodeComponent)component, ec, attrName);
				else
					return new BAURLClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_CODETYPE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'D':
		case 'd':
			if (attrName.equalsIgnoreCase(NL_DATA)) {
				if (component instanceof NodeComponent)
					return new BAURLClient((NodeComponent)component, ec, attrName);
				else
					return new BAURLClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_DECLARE)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			break;
		case 'H':
		case 'h':
			if (attrName.equalsIgnoreCase(NL_HEIGHT)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_HSPACE)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'N':
		case 'n':
			if (attrName.equalsIgnoreCase(NL_NAME)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_NOTAB)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			break;
		case 'S':
		case 's':
			// shapes gets a boolean client, while standby below gets a string client.
			if (attrName.equalsIgnoreCase(NL_SHAPES)) {
				if (component instanceof BooleanComponent)
					return new BABooleanClient((BooleanComponent)component, ec, attrName);
				else
					return new BABooleanClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_STANDBY)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'T':
		case 't':
			if (attrName.equalsIgnoreCase(NL_TABINDEX)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_TYPE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'U':
		case 'u':
			if (attrName.equalsIgnoreCase(NL_USEMAP)) {
				if (component instanceof NodeComponent)
					return new BAURLClient((NodeComponent)component, ec, attrName);
				else
					return new BAURLClient(null, ec, attrName);
			}
			break;
		case 'V':
		case 'v':
			if (attrName.equalsIgnoreCase(NL_VSPACE)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		case 'W':
		case 'w':
			if (attrName.equalsIgnoreCase(NL_WIDTH)) {
				if (component instanceof NumberComponent)
					return new BANumberClient((NumberComponent)component, ec, attrName);
				else
					return new BANumberClient(null, ec, attrName);
			}
			break;
		}
		// Reached by every name not matched above. These include names whose letter has a case
		// here but no matching constant, and names whose letter has no case, such as "id" or
		// "title".
		return super.getClient(attrName, component);
	}
}
