/*
 * Decides whether a parsed CSS node matches the node types listed in a rule component. The
 * NodeComponent constructor runs each type through setBits, which flattens group nodes and turns
 * each leaf type name into a flag (at-rules, selectors, restrictions, value kinds, operator
 * expressions) or into an entry in the property or descriptor name lists. accept clears the shared
 * accept field and hands this visitor to the node; the visit overloads then write the answer
 * there, and accept returns it. A chooser with no types accepts only null.
 */
package webtool.wizard.css;

import com.ellelia.util.AppLogger;
import com.ellelia.util.UnreachableCodeException;

import java.util.Enumeration;
import java.util.Vector;

import webtool.css.CSSVisitor;
import webtool.css.node.Angle;
import webtool.css.node.AttributeOpRestriction;
import webtool.css.node.AttributeRestriction;
import webtool.css.node.CSSNode;
import webtool.css.node.CharSetRule;
import webtool.css.node.ClassRestriction;
import webtool.css.node.ComboSelector;
import webtool.css.node.CommaExpr;
import webtool.css.node.Descriptor;
import webtool.css.node.DivExpr;
import webtool.css.node.EqualsExpr;
import webtool.css.node.FontFaceRule;
import webtool.css.node.Freq;
import webtool.css.node.FunctionExpr;
import webtool.css.node.HexColor;
import webtool.css.node.IDRestriction;
import webtool.css.node.Identifier;
import webtool.css.node.ImportRule;
import webtool.css.node.Length;
import webtool.css.node.MediaRule;
import webtool.css.node.MinusExpr;
import webtool.css.node.NoOpExpr;
import webtool.css.node.NumberValue;
import webtool.css.node.PageRule;
import webtool.css.node.Percentage;
import webtool.css.node.PlusExpr;
import webtool.css.node.Property;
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
import webtool.wizard.Chooser;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.rule.NodeComponent;

public class CSSChooser implements Chooser, CSSVisitor {
	/**
	 * Type names that setBits turns into flags. Every comparison ignores case, and a leaf name
	 * that matches none of them and does not end in DESCRIPTOR_SUFFIX is taken as a property name.
	 */
	private static final String CHARSET_RULE= "@charset"; //$NON-NLS-1$
	private static final String FONT_FACE_RULE= "@font-face"; //$NON-NLS-1$
	private static final String IMPORT_RULE= "@import"; //$NON-NLS-1$
	private static final String MEDIA_RULE= "@media"; //$NON-NLS-1$
	private static final String PAGE_RULE= "@page"; //$NON-NLS-1$
	private static final String UNKNOWN_AT_RULE= "@unknown"; //$NON-NLS-1$
	private static final String RULE_SET= "Rule"; //$NON-NLS-1$
	/**
	 * Selector type names are written as patterns, so a rule type named "A > B" sets
	 * _childSelector and is matched by a ComboSelector whose op is '>'.
	 */
	private static final String SIMPLE_SELECTOR= "A"; //$NON-NLS-1$
	private static final String DESCENDANT_SELECTOR= "A B"; //$NON-NLS-1$
	private static final String ADJACENT_SELECTOR= "A + B"; //$NON-NLS-1$
	private static final String CHILD_SELECTOR= "A > B"; //$NON-NLS-1$
	private static final String UNKNOWN_SELECTOR= "UnknownSelector"; //$NON-NLS-1$

	private static final String UNKNOWN_DECLARATION= "UnknownDeclaration"; //$NON-NLS-1$
	/**
	 * Restriction type names; the three operator forms line up with the op codes 0, 1 and 2
	 * handled in visit(AttributeOpRestriction).
	 */
	private static final String ATTRIBUTE_RESTRICTION= "[B]"; //$NON-NLS-1$
	private static final String ATTRIBUTE_EQ_RESTRICTION= "[B=C]"; //$NON-NLS-1$
	private static final String ATTRIBUTE_INCLUDES_RESTRICTION= "[B~=C]"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DASH_MATCH_RESTRICTION= "[B|=C]"; //$NON-NLS-1$
	private static final String CLASS_RESTRICTION= ".CLASS"; //$NON-NLS-1$
	private static final String ID_SELECTOR= "#ID"; //$NON-NLS-1$
	/**
	 * Second spelling for the ID restriction: both "#ID" and "ID" set _idRestriction.
	 */
	private static final String ID_NAME= "ID"; //$NON-NLS-1$
	private static final String PSEUDO_RESTRICTION= ":pseudo"; //$NON-NLS-1$
	private static final String PSEUDO_FUNCTION_RESTRICTION= ":pseudo(args)"; //$NON-NLS-1$

	private static final String UNKNOWN_PROPERTY= "UnknownProperty"; //$NON-NLS-1$
	/**
	 * Value kinds, each read by the visit overload for the value node of the same kind, such as
	 * Angle or URIValue.
	 */
	private static final String ANGLE= "Angle"; //$NON-NLS-1$
	private static final String FREQUENCY= "Frequency"; //$NON-NLS-1$
	private static final String HEXCOLOR= "HexColor"; //$NON-NLS-1$
	private static final String IDENTIFIER= "Identifier"; //$NON-NLS-1$
	private static final String LENGTH= "Length"; //$NON-NLS-1$
	private static final String NUMBER= "Number"; //$NON-NLS-1$
	private static final String PERCENTAGE= "Percentage"; //$NON-NLS-1$
	private static final String RGB= "RGB"; //$NON-NLS-1$
	private static final String STRING= "String"; //$NON-NLS-1$
	private static final String TIME= "Time"; //$NON-NLS-1$
	private static final String UNICODE= "Unicode"; //$NON-NLS-1$
	private static final String URI= "URI"; //$NON-NLS-1$

	/**
	 * Operator expression names, read by the DivExpr, PlusExpr and MinusExpr visits.
	 */
	private static final String DIV_EXPR= "a/b"; //$NON-NLS-1$
	private static final String PLUS_EXPR= "+a"; //$NON-NLS-1$
	private static final String MINUS_EXPR= "-a"; //$NON-NLS-1$

	/**
	 * A leaf name ending in this suffix names a descriptor, and the suffix is stripped before the
	 * name is stored, so "src descriptor" stores "src". The check uses endsWith, so unlike the
	 * other names it is case-sensitive.
	 */
	private static final String DESCRIPTOR_SUFFIX= " descriptor"; //$NON-NLS-1$

	/**
	 * Answer for the current accept call: cleared before dispatch, then written by whichever visit
	 * overload the node calls back.
	 */
	private boolean accept;
	/**
	 * Counts the leaf types passed through setBits; group nodes add only their leaves, so a group
	 * of two types gives 2. Zero means nothing was configured, which accept treats specially.
	 */
	private int bits= 0;

	/**
	 * One flag per recognized type name. setBits sets each to true and nothing clears it, so
	 * configuring more types only widens what is accepted.
	 */
	private boolean _charset= false;
	private boolean _fontface= false;
	private boolean _import= false;
	private boolean _media= false;
	private boolean _page= false;
	private boolean _unknownAt= false;
	private boolean _rule= false;
	private boolean _simpleSelector= false;
	private boolean _descendantSelector= false;
	private boolean _adjacentSelector= false;
	private boolean _childSelector= false;
	private boolean _unknownSelector= false;
	private boolean _attRestriction= false;
	private boolean _attEqRestriction= false;
	private boolean _attIncludesRestriction= false;
	private boolean _attDashMatchRestriction= false;
	private boolean _classRestriction= false;
	private boolean _idRestriction= false;
	private boolean _pseudoRestriction= false;
	private boolean _pseudoFunctionRestriction= false;
	private boolean _unknownProperty= false;
	private boolean _angle= false;
	private boolean _frequency= false;
	private boolean _hexColor= false;
	private boolean _identifier= false;
	private boolean _length= false;
	private boolean _number= false;
	private boolean _percentage= false;
	private boolean _RGB= false;
	private boolean _string= false;
	private boolean _time= false;
	private boolean _unicode= false;
	private boolean _URI= false;

	/**
	 * Flags for the operator expressions; function, comma, equals and no-op expressions have no
	 * flag and are always rejected.
	 */
	private boolean _div= false;
	private boolean _plus= false;
	private boolean _minus= false;

	/**
	 * Property and descriptor names collected by setBits in arrival order, with duplicates kept.
	 * Each stays null until its first name arrives, and a null list rejects every declaration of
	 * that kind.
	 */
	private Vector _properties= null;
	private Vector _descriptors= null;
	private boolean _unknownDeclaration= false;

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.CharSetRule)
	 */
	public void visit(CharSetRule r) {
		// Most visits copy one configuration flag into accept. The node's own content is examined
		// only for declarations, combinators and attribute operators.
		this.accept= _charset;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.FontFaceRule)
	 */
	public void visit(FontFaceRule r) {
		this.accept= _fontface;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.ImportRule)
	 */
	public void visit(ImportRule r) {
		this.accept= _import;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.MediaRule)
	 */
	public void visit(MediaRule r) {
		this.accept= _media;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.PageRule)
	 */
	public void visit(PageRule r) {
		this.accept= _page;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.UnknownAtRule)
	 */
	public void visit(UnknownAtRule r) {
		this.accept= this._unknownAt;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.RuleSet)
	 */
	public void visit(RuleSet r) {
		this.accept= _rule;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.SimpleDeclaration)
	 */
	public void visit(SimpleDeclaration d) {
		// Cleared first, so a declaration that is neither a Property nor a Descriptor, or whose
		// list is null, ends rejected.
		this.accept= false;
		Vector vec= null;

		if (d instanceof Property) {
			vec= _properties;
		}

		else if (d instanceof Descriptor) {
			vec= _descriptors;
		}

		if (vec != null) {
			String name= d.name();

			for (Enumeration enumer= vec.elements(); enumer.hasMoreElements(); ) {
				String prop= (String) enumer.nextElement();

				// Names compare ignoring case and the first hit returns, so a configured "color"
				// accepts a Property named "COLOR".
				if (name.equalsIgnoreCase(prop)) {
					this.accept= true;
					return;
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.UnknownDeclaration)
	 */
	public void visit(UnknownDeclaration d) {
		this.accept= _unknownDeclaration;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.SimpleSelector)
	 */
	public void visit(SimpleSelector s) {
		this.accept= _simpleSelector;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.ComboSelector)
	 */
	public void visit(ComboSelector s) {
		// The combinator code picks the flag: 0 for descendant, '+' for adjacent, '>' for child.
		// Any other code throws UnreachableCodeException, so a new combinator needs its own case
		// here.
		switch (s.getOp()) {
			case 0:
				this.accept= _descendantSelector;
				break;
			case '+':
				this.accept= _adjacentSelector;
				break;
			case '>':
				this.accept= _childSelector;
				break;
			default:
				throw new UnreachableCodeException();
		}
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.UnknownSelector)
	 */
	public void visit(UnknownSelector s) {
		this.accept= _unknownSelector;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.AttributeRestriction)
	 */
	public void visit(AttributeRestriction s) {
		this.accept= _attRestriction;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.AttributeOpRestriction)
	 */
	public void visit(AttributeOpRestriction s) {
		// Attribute operator codes 0, 1 and 2 map to the flags set from "[B=C]", "[B~=C]" and
		// "[B|=C]"; any other code throws.
		switch (s.getOp()) {
			case 0:
				this.accept= _attEqRestriction;
				break;
			case 1:
				this.accept= _attIncludesRestriction;
				break;
			case 2:
				this.accept= _attDashMatchRestriction;
				break;
			default:
				throw new UnreachableCodeException();
		}
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.ClassRestriction)
	 */
	public void visit(ClassRestriction s) {
		this.accept= _classRestriction;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.IDRestriction)
	 */
	public void visit(IDRestriction s) {
		this.accept= _idRestriction;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.PseudoClassRestriction)
	 */
	public void visit(PseudoClassRestriction s) {
		this.accept= _pseudoRestriction;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.PseudoFunctionRestriction)
	 */
	public void visit(PseudoFunctionRestriction s) {
		this.accept= _pseudoFunctionRestriction;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.FunctionExpr)
	 */
	public void visit(FunctionExpr e) {
		// No type name maps to function expressions, so they are rejected whatever the
		// configuration; the comma, equals and no-op expressions below behave the same way.
		this.accept= false;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.CommaExpr)
	 */
	public void visit(CommaExpr e) {
		this.accept= false;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.DivExpr)
	 */
	public void visit(DivExpr e) {
		this.accept= _div;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.EqualsExpr)
	 */
	public void visit(EqualsExpr e) {
		this.accept= false;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.NoOpExpr)
	 */
	public void visit(NoOpExpr e) {
		this.accept= false;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.MinusExpr)
	 */
	public void visit(MinusExpr e) {
		this.accept= _minus;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.PlusExpr)
	 */
	public void visit(PlusExpr e) {
		this.accept= _plus;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.Angle)
	 */
	public void visit(Angle v) {
		// From here on, each value node answers with the flag set by the value-kind name of the
		// same kind.
		this.accept= _angle;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.Freq)
	 */
	public void visit(Freq v) {
		this.accept= _frequency;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.HexColor)
	 */
	public void visit(HexColor v) {
		this.accept= _hexColor;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.Identifier)
	 */
	public void visit(Identifier v) {
		this.accept= _identifier;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.Length)
	 */
	public void visit(Length v) {
		this.accept= _length;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.NumberValue)
	 */
	public void visit(NumberValue v) {
		this.accept= _number;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.Percentage)
	 */
	public void visit(Percentage v) {
		this.accept= _percentage;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.RGBValue)
	 */
	public void visit(RGBValue v) {
		this.accept= _RGB;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.StringValue)
	 */
	public void visit(StringValue v) {
		this.accept= _string;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.Time)
	 */
	public void visit(Time v) {
		this.accept= _time;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.UnicodeRange)
	 */
	public void visit(UnicodeRange v) {
		this.accept= _unicode;
	}

	/* (non-Javadoc)
	 * @see webtool.css.CSSVisitor#visit(webtool.css.node.URIValue)
	 */
	public void visit(URIValue v) {
		this.accept= _URI;
	}

	/**
	 * Records one type from the rule component. A GroupNode is not counted itself; its children
	 * are visited recursively, so nested groups flatten into their leaf types at any depth. The
	 * method is public, so calls after construction keep adding to the same flags and lists.
	 */
	public void setBits(AnyNode node) {
		if (node instanceof GroupNode) {
			Enumeration enumr= ((GroupNode) node).getChildren();

			while (enumr.hasMoreElements()) {
				setBits((AnyNode) enumr.nextElement());
			}

			return;
		}

		// Only leaves reach here, so bits ends as the number of leaf types seen, duplicates
		// included.
		++this.bits;
		String name= node.getName();

		// The names are tried in order and the first match wins; since equalsIgnoreCase is used,
		// "RULE" and "rule" both set _rule.
		if (name.equalsIgnoreCase(CHARSET_RULE)) {
			_charset= true;
		}

		else if (name.equalsIgnoreCase(FONT_FACE_RULE)) {
			_fontface= true;
		}

		else if (name.equalsIgnoreCase(IMPORT_RULE)) {
			_import= true;
		}

		else if (name.equalsIgnoreCase(MEDIA_RULE)) {
			_media= true;
		}

		else if (name.equalsIgnoreCase(PAGE_RULE)) {
			_page= true;
		}

		else if (name.equalsIgnoreCase(UNKNOWN_AT_RULE)) {
			_unknownAt= true;
		}

		else if (name.equalsIgnoreCase(RULE_SET)) {
			_rule= true;
		}

		else if (name.equalsIgnoreCase(SIMPLE_SELECTOR)) {
			_simpleSelector= true;
		}

		else if (name.equalsIgnoreCase(DESCENDANT_SELECTOR)) {
			_descendantSelector= true;
		}

		else if (name.equalsIgnoreCase(ADJACENT_SELECTOR)) {
			_adjacentSelector= true;
		}

		else if (name.equalsIgnoreCase(CHILD_SELECTOR)) {
			_childSelector= true;
		}

		else if (name.equalsIgnoreCase(UNKNOWN_SELECTOR)) {
			_unknownSelector= true;
		}

		else if (name.equalsIgnoreCase(UNKNOWN_DECLARATION)) {
			_unknownDeclaration= true;
		}

		else if (name.equalsIgnoreCase(ATTRIBUTE_RESTRICTION)) {
			_attRestriction= true;
		}

		else if (name.equalsIgnoreCase(ATTRIBUTE_EQ_RESTRICTION)) {
			_attEqRestriction= true;
		}

		else if (name.equalsIgnoreCase(ATTRIBUTE_INCLUDES_RESTRICTION)) {
			_attIncludesRestriction= true;
		}

		else if (name.equalsIgnoreCase(ATTRIBUTE_DASH_MATCH_RESTRICTION)) {
			_attDashMatchRestriction= true;
		}

		else if (name.equalsIgnoreCase(CLASS_RESTRICTION)) {
			_classRestriction= true;
		}

		else if (name.equalsIgnoreCase(ID_SELECTOR) || name.equalsIgnoreCase(ID_NAME)) {
			_idRestriction= true;
		}

		else if (name.equalsIgnoreCase(PSEUDO_RESTRICTION)) {
			_pseudoRestriction= true;
		}

		else if (name.equalsIgnoreCase(PSEUDO_FUNCTION_RESTRICTION)) {
			_pseudoFunctionRestriction= true;
		}

		else if (name.equalsIgnoreCase(UNKNOWN_PROPERTY)) {
			_unknownProperty= true;
		}

		else if (name.equalsIgnoreCase(ANGLE)) {
			_angle= true;
		}

		else if (name.equalsIgnoreCase(FREQUENCY)) {
			_frequency= true;
		}

		else if (name.equalsIgnoreCase(HEXCOLOR)) {
			_hexColor= true;
		}

		else if (name.equalsIgnoreCase(IDENTIFIER)) {
			_identifier= true;
		}

		else if (name.equalsIgnoreCase(LENGTH)) {
			_length= true;
		}

		else if (name.equalsIgnoreCase(NUMBER)) {
			_number= true;
		}

		else if (name.equalsIgnoreCase(PERCENTAGE)) {
			_percentage= true;
		}

		else if (name.equalsIgnoreCase(RGB)) {
			_RGB= true;
		}

		else if (name.equalsIgnoreCase(STRING)) {
			_string= true;
		}

		else if (name.equalsIgnoreCase(TIME)) {
			_time= true;
		}

		else if (name.equalsIgnoreCase(UNICODE)) {
			_unicode= true;
		}

		else if (name.equalsIgnoreCase(URI)) {
			_URI= true;
		}

		else if (name.equalsIgnoreCase(DIV_EXPR)) {
			_div= true;
		}

		else if (name.equalsIgnoreCase(PLUS_EXPR)) {
			_plus= true;
		}

		else if (name.equalsIgnoreCase(MINUS_EXPR)) {
			_minus= true;
		}

		else if (name.endsWith(DESCRIPTOR_SUFFIX)) {
			int index= name.lastIndexOf(DESCRIPTOR_SUFFIX);

			// A name that is only the suffix gives index 0 and is stored whole.
			if (index > 0) {
				name= name.substring(0, index);
			}

			if (_descriptors == null) {
				_descriptors= new Vector();
			}

			_descriptors.addElement(name);
		}

		else {
			// Every other leaf name is taken as a CSS property name, such as "margin", and later
			// compared ignoring case with the name of each Property visited.
			if (_properties == null) {
				_properties= new Vector();
			}

			_properties.addElement(name);
		}
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.Chooser#accept(java.lang.Object)
	 */
	public boolean accept(Object node) {
		// With no leaf types configured, as after the no-argument constructor, the chooser accepts
		// only a null node and rejects every real node.
		if (this.bits == 0) {
			if (node == null) {
				return true;
			}

			return false;
		}

		// Once types are configured, null is never accepted.
		if (node == null) {
			return false;
		}

		// Cleared before dispatch, so the non-CSS branch returns false and no answer from a
		// previous call carries into this one.
		this.accept= false;

		// Passes this chooser to the node as its visitor; apart from this method, only the visit
		// overloads above write accept.
		if (node instanceof CSSNode) {
			((CSSNode) node).accept(this);
		}

		else {
			// Anything that is not a CSSNode is reported through AppLogger.firewall and rejected.
			AppLogger.firewall(""); //$NON-NLS-1$
		}

		return this.accept;
	}

	/**
	 * Leaves bits at 0 and every flag false, so this chooser accepts only null until setBits is
	 * called.
	 */
	CSSChooser() {
	}

	/**
	 * Feeds each of the component's types through setBits, so the chooser accepts nodes of any
	 * listed type.
	 */
	CSSChooser(NodeComponent nc) {
		for (Enumeration enumer= nc.getTypes().elements(); enumer.hasMoreElements(); ) {
			setBits((AnyNode) enumer.nextElement());
		}
	}
}
