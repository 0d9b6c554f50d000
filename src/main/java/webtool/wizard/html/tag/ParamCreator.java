/*
 * Maps PARAM attribute names to enforcer clients and defers all other names to BADefaultCreator.
 * body gets a body-node client; datafld, dataformatas, datasrc, id, name, type, value and
 * valuetype all get string clients. Names are grouped by first letter and then matched in full,
 * ignoring case. A component is passed through only when it is a NodeComponent for body or a
 * StringComponent for the rest; otherwise the client gets null.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/*
 * Concrete creator for PARAM.
 * 
 */
public final class ParamCreator extends BADefaultCreator {
	/*
	 * Atribute names.
	 */
	private static final String NL_BODY = "body"; // body children
	private static final String NL_DATAFLD = "datafld"; // datafld attribute
	/**
	 * Has no trailing comment; getClient matches it in the 'D' group and builds a string client.
	 */
	private static final String NL_DATAFORMATAS = "dataformatas";
	private static final String NL_DATASRC = "datasrc"; // datasrc attribute
	private static final String NL_ID = "id"; // id attribute
	private static final String NL_NAME = "name"; // name attribute
	private static final String NL_TYPE = "type"; // type attribute
	private static final String NL_VALUE = "value"; // value attribute
	private static final String NL_VALUETYPE = "valuetype"; // valuetype attribute

	/*
	 * Concrete creator.
	 * 
	 * constructor
	 */
	public ParamCreator(HTMLEnforcerCreator ec) {
		// The constructor takes no id and always passes the fixed value 125, so every ParamCreator
		// carries the same id.
		super(125, ec);
	}

	/**
	 * attrName must be non-empty, since charAt(0) picks the case; an empty name throws and so does
	 * a null one.
	 */
	public EnforcerClient getClient(String attrName,
			RuleComponent component) {
		switch (attrName.charAt(0)) {
		case 'B':
		case 'b':
			if (attrName.equalsIgnoreCase(NL_BODY)) {
				if (component instanceof NodeComponent)
					return new BodyNodeClient((NodeComponent)component, ec);
				else
					return new BodyNodeClient(null, ec);
			}
			break;
		case 'D':
		case 'd':
			// datafld, dataformatas and datasrc share case 'D'. Whole-name comparison keeps them
			// apart, so their order has no effect.
			if (attrName.equalsIgnoreCase(NL_DATAFLD)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_DATAFORMATAS)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			if (attrName.equalsIgnoreCase(NL_DATASRC)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'I':
		case 'i':
			// id is claimed here as a string attribute, so it never reaches BADefaultCreator.
			if (attrName.equalsIgnoreCase(NL_ID)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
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
			break;
		case 'T':
		case 't':
			if (attrName.equalsIgnoreCase(NL_TYPE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		case 'V':
		case 'v':
			if (attrName.equalsIgnoreCase(NL_VALUE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			// Example: "ValueType" fails the value test above because the lengths differ, then
			// matches here and returns a string client.
			if (attrName.equalsIgnoreCase(NL_VALUETYPE)) {
				if (component instanceof StringComponent)
					return new BAStringClient((StringComponent)component, ec, attrName);
				else
					return new BAStringClient(null, ec, attrName);
			}
			break;
		}
		return super.getClient(attrName, component);
	}
}
