/*
 * Gives auto-creators a shared base that holds the creation context and a progress percentage,
 * plus static helpers that build a rule head step by step. Each helper looks a property up by
 * name, either among the properties common to a node component's types or on one given node type.
 * It adds a query for that property to the node component and checks that the resulting component
 * has the expected kind, throwing InvalidDictionaryException when the dictionary lacks it. The
 * pattern and value helpers then make a string, number, boolean or choice component match a sample
 * value, and turn a bad regular expression into AutoCreateFailedException.
 */
package wizard.autocreate;


import wizard.rule.SetReferenceException;
import com.ellelia.regex.BadRegExException;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.Node;
import wizard.node.NodeProperty;
import wizard.node.Property;
import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.Option;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Base of the auto-creators: progress, the context, and helpers that add property components to
 * a node component and give them patterns and values.
 */
public abstract class AutoCreatorImpl implements AutoCreator {
	/**
	 * Matches an empty string or one made only of whitespace; setWhitespacePattern applies it
	 * case-sensitively.
	 */
	private static final String NL_WHITESPACE_PATTERN = "^\\s*$";

	private AutoCreationContext context;
	private double progress;

	public AutoCreatorImpl(AutoCreationContext context) {
		this.context = context;
	}

	public AutoCreationContext getContext() {
		return context;
	}

	/**
	 * Returns false for every option, so OptionsButton shows no menu entries for a creator that
	 * keeps this answer.
	 */
	public boolean isOptionEnabled(Option option) {
		return false;
	}

	public boolean isComponentMappingEnabled() {
		return false;
	}

	/**
	 * Progress of the creation in percent.
	 */
	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	/**
	 * The int overload lets callers pass whole percentages; the value is widened and stored in the
	 * same double.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String toString() {
		return getSourceLanguage();
	}

	/**
	 * Adds a query for the named property common to the node component's types.
	 */
	public static RuleComponent addProperty(NodeComponent nc, String name) throws AutoCreateFailedException {
		Property p = nc.lookupCommonProperty(name);
		if (p == null)
			throw new InvalidDictionaryException(WizardConstants.get("no.property.compound", name));
		return nc.addQuery(p);
	}

	/**
	 * Adds a query for the named property of the given type, or of the node component's types when
	 * the type is null.
	 */
	static RuleComponent addProperty(NodeComponent nc, AnyNode type, String name) throws AutoCreateFailedException {
		if (type == null)
			return addProperty(nc, name);
		// Only a Node carries properties here, so any other type gives null and so the exception
		// below; the name is matched without regard to case.
		Property p = (type instanceof Node) ? ((Node)type).findIgnoreCase(name) : null;
		if (p == null)
			throw new InvalidDictionaryException(WizardConstants.get("no.property.of.compound", new Object[] {name, type.getName()}));
		return nc.addQuery(p);
	}

	public static NodeComponent addNodeProperty(NodeComponent nc, String name) throws AutoCreateFailedException {
		Property p = nc.lookupCommonProperty(name);
		// Also catches a missing property, since null is not an instance of NodeProperty.
		if (!(p instanceof NodeProperty))
			throw new InvalidDictionaryException(WizardConstants.get("no.property.compound", name));
		return (NodeComponent)nc.addQuery(p);
	}

	public static StringComponent addStringProperty(NodeComponent nc, String name) throws AutoCreateFailedException {
		return asStringComponent(addProperty(nc, name), name);
	}

	public static StringComponent addStringProperty(NodeComponent nc, AnyNode type, String name) throws AutoCreateFailedException {
		return asStringComponent(addProperty(nc, type, name), name);
	}

	public static BooleanComponent addBooleanProperty(NodeComponent nc, AnyNode type, String name) throws AutoCreateFailedException {
		RuleComponent rc = addProperty(nc, type, name);
		// The property's query component must be a BooleanComponent; any other kind is reported as
		// a missing property of that name.
		if (!(rc instanceof BooleanComponent))
			throw new InvalidDictionaryException(WizardConstants.get("no.property.compound", name));
		return (BooleanComponent)rc;
	}

	public static NumberComponent addNumberProperty(NodeComponent nc, AnyNode type, String name) throws AutoCreateFailedException {
		RuleComponent rc = addProperty(nc, type, name);
		if (!(rc instanceof NumberComponent))
			throw new InvalidDictionaryException(WizardConstants.get("no.property.compound", name));
		return (NumberComponent)rc;
	}

	private static StringComponent asStringComponent(RuleComponent rc, String name) throws AutoCreateFailedException {
		if (!(rc instanceof StringComponent))
			throw new InvalidDictionaryException(WizardConstants.get("no.property.compound", name));
		return (StringComponent)rc;
	}

	public static void setPattern(StringComponent sc, String pattern, boolean ignoreCase) throws AutoCreateFailedException {
		try {
			sc.setPattern(pattern, ignoreCase);
		} catch (BadRegExException e) {
			throw new AutoCreateFailedException(WizardConstants.get("bad.pattern.compound", new Object[] {pattern, e.getMessage()}));
		}
	}

	/**
	 * With literal set, the text is matched as it is, from start to end.
	 */
	public static void setPattern(StringComponent sc, String text, boolean ignoreCase, boolean literal) throws AutoCreateFailedException {
		// Example: text "a.b" with literal set gives "^a\.b$", so only that exact string matches;
		// without literal the text is used unchanged as a regular expression.
		setPattern(sc, literal ? "^" + quote(text) + "$" : text, ignoreCase);
	}

	/**
	 * Like setPattern, but any run of whitespace in the text matches any run of whitespace, and
	 * whitespace around it is allowed.
	 */
	public static void setIgnoreWhitespacePattern(StringComponent sc, String text, boolean ignoreCase, boolean literal) throws AutoCreateFailedException {
		// Example: "  foo  bar " gives the words foo and bar and the pattern ^\s*foo\s+bar\s*$.
		// Whitespace-only text trims to "" and splits into one empty word, giving ^\s*\s*$, which
		// matches only whitespace.
		String[] words = text.trim().split("\\s+");
		StringBuffer sb = new StringBuffer("^\\s*");
		for (int i = 0; i < words.length; i++) {
			if (i > 0)
				sb.append("\\s+");
			// Without literal, each word is inserted as regular-expression syntax, not escaped.
			sb.append(literal ? quote(words[i]) : words[i]);
		}
		sb.append("\\s*$");
		setPattern(sc, sb.toString(), ignoreCase);
	}

	public static void setWhitespacePattern(StringComponent sc) throws AutoCreateFailedException {
		setPattern(sc, NL_WHITESPACE_PATTERN, false);
	}

	/**
	 * Makes the component match the given value: literally for strings, by equality for numbers.
	 */
	public static void setValue(RuleComponent rc, String value) throws AutoCreateFailedException {
		// Dispatches on the component's kind. Strings get a literal, case-sensitive, whole-text
		// pattern. Booleans become true only for "true" in any case, as Boolean.valueOf decides.
		// Choices get the value as their sole selection.
		if (rc instanceof StringComponent) {
			setPattern((StringComponent)rc, value, false, true);
		} else if (rc instanceof NumberComponent) {
			try {
				// The value is parsed only to validate it; "abc" fails here with the not-a-number
				// message before any expression is built.
				Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				throw new AutoCreateFailedException(WizardConstants.get("not.a.number.compound", value));
			}
			// Builds an expression such as "$$ == 5" from the value " 5 ", where $$ stands for the
			// value under test; a SetReferenceException from the component is rethrown with its
			// message.
			try {
				((NumberComponent)rc).setExpression("$$ == " + value.trim());
			} catch (SetReferenceException e) {
				throw new AutoCreateFailedException(e.getMessage());
			}
		} else if (rc instanceof BooleanComponent) {
			((BooleanComponent)rc).setValue(Boolean.valueOf(value.trim()).booleanValue());
		} else if (rc instanceof ChoiceComponent) {
			((ChoiceComponent)rc).setValues(new String[] {value});
		} else {
			// Reached for any component kind other than string, number, boolean or choice.
			throw new AutoCreateFailedException(WizardConstants.get("no.value.for.compound", rc.getName()));
		}
	}

	/**
	 * Puts a backslash before each regular-expression metacharacter in the list, so "1+1" becomes
	 * "1\+1"; other characters, whitespace included, pass unchanged.
	 */
	private static String quote(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ("\\^$.|?*+()[]{}".indexOf(c) >= 0)
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}
}
