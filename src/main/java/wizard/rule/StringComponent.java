package wizard.rule;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;

import org.w3c.dom.Element;

/**
 * Matches a string property against a regular expression, optionally ignoring case or negated.
 * The expression may hold set references such as "list(A)", resolved when the rule runs.
 */
public class StringComponent extends ParentComponent {
	static final String TAG = "String";
	static final String NL_PATTERN = "pattern";
	static final String NL_IGNORE_CASE = "ignoreCase";
	static final String NL_NEGATE = "negate";

	protected String expression;
	protected boolean ignoreCase;
	protected boolean negate;
	protected RegularExpression pattern;

	public StringComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public String getExpression() {
		return expression;
	}

	public boolean getIgnoreCase() {
		return ignoreCase;
	}

	/**
	 * The compiled pattern; null while there is no expression, or its set references are not yet
	 * resolved.
	 */
	public RegularExpression getPattern() {
		return pattern;
	}

	/**
	 * Sets the expression and compiles it as the pattern.
	 */
	public void setPattern(String expression, boolean ignoreCase) throws BadRegExException {
		compile(expression, ignoreCase);
		this.expression = expression;
		this.ignoreCase = ignoreCase;
	}

	/**
	 * Compiles the expression with its set references resolved; the expression itself stays.
	 */
	public void setPattern(SetReferenceReader reader, boolean ignoreCase) throws SetReferenceException, BadRegExException {
		compile(reader.resolve(), ignoreCase);
	}

	private void compile(String text, boolean ignoreCase) throws BadRegExException {
		if (text == null) {
			pattern = null;
		} else {
			RegularExpression re = RegularExpression.create();
			re.setPattern(text, ignoreCase);
			pattern = re;
		}
	}

	public boolean getNegatePattern() {
		return negate;
	}

	public void setNegatePattern(boolean negate) {
		this.negate = negate;
	}

	protected void write(Element e) {
		super.write(e);
		if (expression != null)
			e.setAttribute(NL_PATTERN, expression);
		if (ignoreCase)
			e.setAttribute(NL_IGNORE_CASE, "true");
		if (negate)
			e.setAttribute(NL_NEGATE, "true");
	}

	protected void read(Element e) throws RuleFormatException {
		negate = "true".equals(e.getAttribute(NL_NEGATE));
		ignoreCase = "true".equals(e.getAttribute(NL_IGNORE_CASE));
		expression = e.hasAttribute(NL_PATTERN) ? e.getAttribute(NL_PATTERN) : null;
		if (expression != null && !SetReferenceReader.hasSetReferences(expression)) {
			try {
				compile(expression, ignoreCase);
			} catch (BadRegExException ex) {
				throw new RuleFormatException(ex.getMessage());
			}
		}
		super.read(e);
	}
}
