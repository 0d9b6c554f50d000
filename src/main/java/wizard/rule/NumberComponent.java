package wizard.rule;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;

import org.w3c.dom.Element;

import wizard.expr.Expr;
import wizard.expr.ExprSyntaxException;

/**
 * Matches a numeric property with an expression in which "$$" stands for the value under test,
 * for example "$$ > 5"; the expression "NoValue" matches a missing number.
 */
public class NumberComponent extends ParentComponent {
	static final String TAG = "Number";
	static final String NL_EXPRESSION = "expression";

	protected String expression = "";
	protected Expr expr;

	public NumberComponent(RuleFragment fragment) {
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

	/**
	 * Sets the expression text; a set reference in it must name a set by its letter. Text that
	 * can't be parsed is logged and evaluates as empty.
	 */
	public void setExpression(String expression) throws SetReferenceException {
		new SetReferenceReader(expression) {
			public int action(int index, int type, String label) {
				if (!Character.isLetter(label.charAt(0)))
					throw new IllegalArgumentException(label);
				return index + getTypeName(type).length() + 2;
			}
		}.resolve();
		this.expression = (expression == null) ? "" : expression;
		try {
			expr = new Expr(this.expression);
		} catch (ExprSyntaxException e) {
			AppLogger.logException(e);
			expr = null;
		}
	}

	/**
	 * Parses text as an expression, reporting a syntax error to the caller.
	 */
	public static Expr parse(String text) throws ExprSyntaxException {
		return new Expr(text);
	}

	public Expr getExpr() {
		if (expr == null) {
			try {
				expr = new Expr(null);
			} catch (ExprSyntaxException e) {
				AppLogger.logException(e);
			}
		}
		return expr;
	}

	public Enumeration getVariables() {
		return getExpr().getVariables();
	}

	protected void write(Element e) {
		super.write(e);
		e.setAttribute(NL_EXPRESSION, expression);
	}

	protected void read(Element e) throws RuleFormatException {
		try {
			setExpression(e.getAttribute(NL_EXPRESSION));
		} catch (SetReferenceException ex) {
			throw new RuleFormatException(ex.getMessage());
		}
		super.read(e);
	}
}
