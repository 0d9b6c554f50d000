/*
 * Builds the CSS-specific pieces that wizard rules run on: it maps rule field names to lookups
 * over CSS nodes, and it supplies enforcers, choosers, node clients and output clients.
 * createLookup passes the name through StringUtil.smush and then tests it against a chain of
 * constants, ignoring case. A match returns an anonymous CSSLookup that overrides visit methods
 * only for the node types that carry that field, or a DefaultLookup that tests for PartialURL
 * objects. createDispatcher sends URL-part components to URLClient and registers a trigger for
 * them. Every other component goes to the superclass. The CSSEnforcer given to the constructor is
 * shared with the Line lookup and with both output clients.
 */
package webtool.wizard.css;

import com.ellelia.net.PartialURL;
import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;
import webtool.css.node.Angle;
import webtool.css.node.AtRule;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.BinaryExpr;
import webtool.css.node.CSSNode;
import webtool.css.node.CharSetRule;
import webtool.css.node.ClassRestriction;
import webtool.css.node.ComboSelector;
import webtool.css.node.FontFaceRule;
import webtool.css.node.Freq;
import webtool.css.node.HexColor;
import webtool.css.node.IDRestriction;
import webtool.css.node.Identifier;
import webtool.css.node.Length;
import webtool.css.node.MinusExpr;
import webtool.css.node.NumberValue;
import webtool.css.node.Percentage;
import webtool.css.node.PlusExpr;
import webtool.css.node.PseudoClassRestriction;
import webtool.css.node.PseudoFunctionRestriction;
import webtool.css.node.RGBValue;
import webtool.css.node.RuleSet;
import webtool.css.node.SimpleDeclaration;
import webtool.css.node.SimpleSelector;
import webtool.css.node.StringValue;
import webtool.css.node.Time;
import webtool.css.node.URIValue;
import webtool.css.node.UnicodeRange;
import webtool.css.node.UnknownAtRule;
import webtool.css.node.UnknownDeclaration;
import webtool.css.node.UnknownSelector;
import webtool.css.node.Value;
import webtool.wizard.Chooser;
import webtool.wizard.DefaultLookup;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.URLClient;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.StringComponent;

/**
 * An extension of GenericClientCreator that allows wizard rules to
 * be written against CSS data.
 *
 * @see		CSSEnforcer
 * @see		CSSLookup
 */
public class CSSCreator extends GenericClientCreator {
	//************************************************************
	// Constants
	//************************************************************

	private static final String STR_NULL_FIELD_REQUIRED = WebtoolConstants.get("null.field.required.by2");
	/**
	 * Returned by getName as this creator's identifier.
	 */
	private static final String NL_CSS_CREATOR = "CSSCreator";

	// Attribute names
	private static final String NL_RED = "Red";
	/**
	 * These colour channel names are matched against HexColor and RGBValue nodes in createLookup.
	 */
	private static final String NL_GREEN = "Green";
	private static final String NL_BLUE = "Blue";
	private static final String NL_LINE = "Line";

	// Attribute names for CSS functions
	private static final String NL_ARGS = "Args";
	private static final String NL_ATTRIBUTE = "Attribute";

	// General Attribute names
	private static final String NL_BODY = "Body";
	private static final String NL_CLASS = "Class";
	private static final String NL_ID = "ID";
	private static final String NL_NAME = "Name";
	private static final String NL_PSEUDO = "Pseudo";
	private static final String NL_REPRESENTATION = "Representation";
	private static final String NL_RESTRICTIONS = "Restrictions";
	private static final String NL_VALUE = "Value";

	// URL Properties
	private static final String NL_ADDRESS = "address";
	/**
	 * The lowercase spelling makes no difference, because createLookup compares every name with
	 * equalsIgnoreCase.
	 */
	private static final String NL_FILENAME = "filename";
	private static final String NL_HOST = "host";
	private static final String NL_PORT = "port";
	private static final String NL_PROTOCOL = "protocol";
	private static final String NL_REFERENCE = "reference";

	// Macro descriptors
	private static final String NL_DESCRIPTORS = "Descriptors";
	private static final String NL_DECLARATIONS = "Declarations";
	private static final String NL_LEFT_HAND_SIDE = "LeftHandSide";
	private static final String NL_RIGHT_HAND_SIDE = "RightHandSide";
	private static final String NL_OPERAND = "Operand";
	private static final String NL_SELECTORS = "Selectors";

	// Capitalized attribute names
	private static final String NL_PORT_CAP = "Port";
	/**
	 * These capitalized names are used only by createDispatcher, which also ignores case, to pick
	 * out components that should be served by URLClient.
	 */
	private static final String NL_FILENAME_CAP = "Filename";
	private static final String NL_HOST_CAP = "Host";
	private static final String NL_PROTOCOL_CAP = "Protocol";
	private static final String NL_REFERENCE_CAP = "Reference";

	//************************************************************
	// Instance Data
	//************************************************************

	protected CSSEnforcer enforcer;

	//************************************************************
	// Constructors
	//************************************************************

	/**
	 * Basic constructor.
	 */
	public CSSCreator(CSSEnforcer theEnforcer) {
		// Kept for the Line lookup's offset, for both output clients and for getEnforcer.
		enforcer = theEnforcer;
	}

	//************************************************************
	// Public methods
	//************************************************************

	/**
	 * Method to generate the single enforcer that will process the CSSData.
	 */
	protected SingleEnforcer create(EnforcerClient client) {
		// Each call wraps the client in a new CSSDeepEnforcer. That enforcer's search walks the
		// whole CSSData tree and hands every node to the client while ignoring triggers.
		return new CSSDeepEnforcer(client);
	}

	/**
	 * Method to get the chooser that can be used to browse through the
	 * CSSData in the NodeComponent.
	 */
	public Chooser createChooser(NodeComponent nc) {
		// The chooser is built around the node component so the CSS data it holds can be browsed.
		return new CSSChooser(nc);
	}

	/**
	 * Gets the name of this creator.
	 */
	public String getName() {
		return NL_CSS_CREATOR;
	}

	/**
	 * Method to create the lookup that will be used for the given field
	 * name in the CSS data.
	 */
	public Lookup createLookup(String name) {
		// The null check must come first, because smush and equalsIgnoreCase are called on the
		// name right after it.
		if (name == null)
			throw new IllegalArgumentException(STR_NULL_FIELD_REQUIRED);

		Lookup ret = null;
		// Once normalized, the name is compared ignoring case, so "red", "Red" and "RED" all
		// select the same lookup.
		name = StringUtil.smush(name);

		// First test the basic attributes
		if (name.equalsIgnoreCase(NL_RED))
			ret = new CSSLookup() {
				// Only hex colours and rgb() values are overridden here, and both expose the
				// channel as an int that is boxed into an Integer.
				public void visit(HexColor v) {
					setValue(new Integer(v.red()));
				}
				public void visit(webtool.css.node.RGBValue v) {
					setValue(new Integer(v.red()));
				}
			};
		else if (name.equalsIgnoreCase(NL_GREEN))
			ret = new CSSLookup() {
				public void visit(HexColor v) {
					setValue(new Integer(v.green()));
				}
				public void visit(webtool.css.node.RGBValue v) {
					setValue(new Integer(v.green()));
				}
			};
		else if (name.equalsIgnoreCase(NL_BLUE))
			ret = new CSSLookup() {
				public void visit(HexColor v) {
					setValue(new Integer(v.blue()));
				}
				public void visit(webtool.css.node.RGBValue v) {
					setValue(new Integer(v.blue()));
				}
			};
		else if (name.equalsIgnoreCase(NL_LINE))
			ret = new CSSLookup() {
				public void visitCSSNode(CSSNode n) {
					setValue(new Integer(n.getLine() + enforcer.getOffset()));
				}
			};
		// Function attributes
		else if (name.equalsIgnoreCase(NL_ARGS))
			ret = new CSSLookup() {
				public void visit(PseudoFunctionRestriction r) {
					// Only pseudo-function restrictions carry arguments, so no other node sets
					// this value.
					setValue(r.args());
				}
			};
		else if (name.equalsIgnoreCase(NL_ATTRIBUTE))
			ret = new CSSLookup() {
				public void visit(AttributeRestriction r) {
					setValue(r.attribute());
				}
				public void visit(AttributeOpRestriction r) {
					setValue(r.attribute());
				}
			};
		// Next the more general attributes
		else if (name.equalsIgnoreCase(NL_BODY))
			ret = new CSSLookup() {
				public void visit(UnknownAtRule r) {
					setValue(r.body());
				}
				public void visit(UnknownDeclaration r) {
					setValue(r.body());
				}
				public void visit(UnknownSelector r) {
					setValue(r.body());
				}
			};
		else if (name.equalsIgnoreCase(NL_CLASS))
			ret = new CSSLookup() {
				public void visit(ClassRestriction r) {
					// The class name is read through the same id() accessor name that
					// IDRestriction uses.
					setValue(r.id());
				}
			};
		else if (name.equalsIgnoreCase(NL_ID))
			ret = new CSSLookup() {
				public void visit(IDRestriction r) {
					setValue(r.id());
				}
			};
		else if (name.equalsIgnoreCase(NL_NAME))
			ret = new CSSLookup() {
				// This overrides visitAtRule, which takes the AtRule base type, rather than a
				// single concrete visit. Selectors and declarations supply their names through
				// separate overloads.
				public void visitAtRule(AtRule r) {
					setValue(r.name());
				}
				public void visit(SimpleSelector r) {
					setValue(r.name());
				}
				public void visit(SimpleDeclaration r) {
					setValue(r.name());
				}
			};
		else if (name.equalsIgnoreCase(NL_PSEUDO))
			ret = new CSSLookup() {
				public void visit(PseudoClassRestriction r) {
					setValue(r.tag());
				}
				public void visit(PseudoFunctionRestriction r) {
					setValue(r.tag());
				}
			};
		else if (name.equalsIgnoreCase(NL_REPRESENTATION))
			ret = new CSSLookup() {
				// Overriding visitValue, which takes the Value base type, gives the string form of
				// a value rather than a typed result.
				protected void visitValue(Value v) {
					setValue(v.toString());
				}
			};
		// Multi-objects
		else if (name.equalsIgnoreCase(NL_RESTRICTIONS))
			ret = new CSSLookup() {
				// For a single restriction node this yields its distinguishing text. For a
				// SimpleSelector it yields the whole restrictions collection, so rules must expect
				// either shape.
				public void visit(AttributeRestriction r) {
					setValue(r.attribute());
				}
				public void visit(AttributeOpRestriction r) {
					setValue(r.attribute());
				}
				public void visit(ClassRestriction r) {
					setValue(r.id());
				}
				public void visit(IDRestriction r) {
					setValue(r.id());
				}
				public void visit(PseudoClassRestriction r) {
					setValue(r.tag());
				}
				public void visit(PseudoFunctionRestriction r) {
					setValue(r.tag());
				}
				public void visit(SimpleSelector node) {
					setValue(node.restrictions());
				}
			};
		else if (name.equalsIgnoreCase(NL_VALUE))
			ret = new CSSLookup() {
				// The value's Java type depends on the node. Strings come from textual nodes,
				// Integer from Angle, Freq and Time, Double from Length, NumberValue and
				// Percentage, URL text from URIValue, and the expression object from
				// SimpleDeclaration.
				public void visit(CharSetRule r) {
					setValue(r.value());
				}
				public void visit(AttributeOpRestriction r) {
					setValue(r.value());
				}
				public void visit(UnknownDeclaration d) {
					setValue(d.toString());
				}
				public void visit(HexColor h) {
					setValue(h.toString());
				}
				public void visit(Identifier n) {
					setValue(n.toString());
				}
				public void visit(RGBValue n) {
					setValue(n.toString());
				}
				public void visit(StringValue n) {
					setValue(n.toString());
				}
				public void visit(UnicodeRange n) {
					setValue(n.toString());
				}
				public void visit(URIValue n) {
					setValue(n.getURLText());
				}
				public void visit(Angle v) {
					setValue(new Integer(v.angle()));
				}
				public void visit(Freq v) {
					setValue(new Integer(v.getValue()));
				}
				public void visit(Length v) {
					setValue(new Double(v.getValue()));
				}
				public void visit(NumberValue v) {
					setValue(new Double(v.getValue()));
				}
				public void visit(Percentage v) {
					setValue(new Double(v.getValue()));
				}
				public void visit(Time v) {
					setValue(new Integer(v.getValue()));
				}
				public void visit(SimpleDeclaration simple) {
					setValue(simple.getExpr());
				}
			};
		// Resource attributes
		else if (name.equalsIgnoreCase(NL_ADDRESS)) {
			// This returns the URL object itself, whereas Value on a URIValue yields its text.
			ret = new CSSLookup() {
				public void visit(URIValue r) {
					setValue(r.getURL());
				}
			};
		}
		else if (name.equalsIgnoreCase(NL_FILENAME))
			ret = new DefaultLookup() {
				// These lookups test plain objects rather than visiting CSS nodes. Anything that
				// is not a PartialURL leaves the value unset.
				protected void test(Object node) {
					if (node instanceof PartialURL)
						setValue(((PartialURL)node).getFile());
					}
			};
		else if (name.equalsIgnoreCase(NL_HOST))
			ret = new DefaultLookup() {
				protected void test(Object node) {
					if (node instanceof PartialURL)
						setValue(((PartialURL)node).getHost());
				}
			};
		else if (name.equalsIgnoreCase(NL_PORT))
			ret = new DefaultLookup() {
				protected void test(Object node) {
					if (node instanceof PartialURL)
						setValue(((PartialURL)node).getPort());
				}
			};
		else if (name.equalsIgnoreCase(NL_PROTOCOL))
			ret = new DefaultLookup() {
				protected void test(Object node) {
					if (node instanceof PartialURL)
						setValue(((PartialURL)node).getProtocol());
				}
			};
		else if (name.equalsIgnoreCase(NL_REFERENCE))
			ret = new DefaultLookup() {
				protected void test(Object node) {
					if (node instanceof PartialURL)
						setValue(((PartialURL)node).getRef());
				}
			};
		// Macros
		else if (name.equalsIgnoreCase(NL_DESCRIPTORS))
			ret = new CSSLookup() {
				// Descriptors and Declarations both read declarations(), but from different node
				// types: FontFaceRule here and RuleSet below.
				public void visit(FontFaceRule node) {
					setValue(node.declarations());
				}
			};
		else if (name.equalsIgnoreCase(NL_DECLARATIONS))
			ret = new CSSLookup() {
				public void visit(RuleSet node) {
					setValue(node.declarations());
				}
			};
		else if (name.equalsIgnoreCase(NL_LEFT_HAND_SIDE))
			ret = new CSSLookup() {
				public void visit(ComboSelector node) {
					setValue(node.getLHS());
				}
				// visitBinaryExpr takes the BinaryExpr base type, so the first operand is returned
				// for every binary expression node. Combo selectors give their left selector.
				public void visitBinaryExpr(BinaryExpr node) {
					setValue(node.getE1());
				}
			};
		else if (name.equalsIgnoreCase(NL_RIGHT_HAND_SIDE))
			ret = new CSSLookup() {
				public void visit(ComboSelector node) {
					setValue(node.getRHS());
				}
				public void visitBinaryExpr(BinaryExpr node) {
					setValue(node.getE2());
				}
			};
		else if (name.equalsIgnoreCase(NL_OPERAND))
			ret = new CSSLookup() {
				// Only the unary plus and minus expressions have a single operand to expose.
				public void visit(MinusExpr node) {
					setValue(node.getExpr());
				}
				public void visit(PlusExpr node) {
					setValue(node.getExpr());
				}
			};
		else if (name.equalsIgnoreCase(NL_RESTRICTIONS))
			ret = new CSSLookup() {
				public void visit(SimpleSelector node) {
					setValue(node.restrictions());
				}
			};
		else if (name.equalsIgnoreCase(NL_SELECTORS))
			ret = new CSSLookup() {
				public void visit(RuleSet node) {
					setValue(node.selectors());
				}
			};
		else if (name.equalsIgnoreCase(NL_VALUE))
			ret = new CSSLookup() {
				public void visit(SimpleDeclaration node) {
					setValue(node.getExpr());
				}
				protected void visitValue(Value v) {
					setValue(v.toString());
				}
			};
		else
			throw new IllegalArgumentException(WebtoolConstants.get("cannot.find.field.compound", name));

		// Every branch above either assigns ret or throws, so the value returned is never null.
		return ret;
	}

	/**
	 * Method to create the dispatcher for the register value given by the
	 * component.
	 */
	public EnforcerClient createDispatcher(ParentComponent pc, EnforcerClient nc) {
		// Stays null unless the component names a URL part that URLClient handles.
		EnforcerClient ec = null;
		if (pc instanceof NumberComponent) {
			NumberComponent c = (NumberComponent)pc;
			String name = c.getName();
			// Port is numeric, so it is recognised only on a NumberComponent. The text parts are
			// recognised only on a StringComponent.
			if (StringUtil.equalsIgnoreCase(name, NL_PORT_CAP))
				ec = URLClient.getClient(name, pc, this);
		}
		else if (pc instanceof StringComponent) {
			StringComponent c = (StringComponent)pc;
			String name = c.getName();
			// The explicit null check guards the direct name.equalsIgnoreCase calls that follow.
			if (name != null &&
				(StringUtil.equalsIgnoreCase(name, NL_FILENAME_CAP) ||
					name.equalsIgnoreCase(NL_HOST_CAP) ||
					name.equalsIgnoreCase(NL_PROTOCOL_CAP) ||
					name.equalsIgnoreCase(NL_REFERENCE_CAP))) {

				ec = URLClient.getClient(name, pc, this);
			}
		}

		// Components that are not recognised fall back to the generic dispatcher.
		if (ec == null)
			ec = super.createDispatcher(pc, nc);
		else {
			// Only URL clients created here are registered with addTrigger against their
			// component.
			addTrigger(ec, pc);
		}
		return ec;
	}

	//************************************************************
	// Protected methods
	//************************************************************

	/**
	 * Method to delay the creation of the node client for the specified
	 * component.
	 */
	protected NodeClient createNodeClient(NodeComponent c, Lookup lookup) {
		// Node clients are created lazily, and each pairs the component with this creator and the
		// lookup already chosen for its field.
		return new CSSVisitorNodeLookup(c, this, lookup);
	}


	/**
	 * Gets a client for the specified component, if such a component
	 * can be found.
	 */
	protected OutputClient createOutputClient(OutputComponent c) {
		// Both output clients share the enforcer captured at construction.
		return new CSSOutputClient(enforcer, c, this);
	}

	/**
	 * Gets a client for the specified component, if such a component
	 * can be found.
	 */
	protected OutputClient createOutputClient(OutputComponent c, WizardOutput output) {
		return new CSSWizardOutputClient(enforcer, c, this, output);
	}

	public WizardEnforcer getEnforcer()
	{
		// The stored CSSEnforcer is returned under the WizardEnforcer type.
		return this.enforcer;
	}
}
