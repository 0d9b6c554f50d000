/*
 * Parses an expression once, in the constructor, by recursive descent into a tree, then evaluates
 * that tree on demand with the values set on its variables. The parse methods run from lowest
 * precedence (or) through and, comparison, sum, product and unary down to primary, and each folds
 * its operators left to right. A tree node is a Double, a Variable, or an Object array holding the
 * operator and one or two operands. Variables are shared by name, so callers fill in values
 * through getVariables before calling getValue.
 */
package wizard.expr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.expr.op.Variable;

/**
 * A numeric expression over variables, for example "$$ > 5 && $$ <= count(A)". Comparisons and
 * logic give 1 or 0; the words "and", "or" and "not" may stand for "&&", "||" and "!".
 */
public class Expr {
	/**
	 * Names that, when followed by "(", take everything up to the next ")" into one variable name,
	 * such as "count(A)"; they are matched without regard to case.
	 */
	private static final String[] SET_FUNCTIONS = {"list", "any", "each", "min", "max", "average", "median", "count"};

	private String text;
	private Hashtable variables = new Hashtable();
	/**
	 * Keeps each variable once, in order of first appearance, for getVariables; the table gives
	 * lookup by name.
	 */
	private Vector variableOrder = new Vector();
	private Object tree;
	/**
	 * The parser's read position in text; syntax errors report this offset.
	 */
	private int pos;

	/**
	 * Parses text; an empty or null text gives the empty expression. "NoValue" is kept as text only.
	 */
	public Expr(String text) throws ExprSyntaxException {
		this.text = (text == null) ? "" : text.trim();
		// Empty text and "NoValue" leave the tree null, so hasValue is false and getValue throws
		// NullExprException.
		if (!isEmpty() && !"NoValue".equals(this.text)) {
			pos = 0;
			tree = parseOr();
			skipSpace();
			// Text left over after a complete expression, such as "1 2", is a syntax error at the
			// position of "2".
			if (pos < this.text.length())
				throw error();
		}
	}

	public boolean isEmpty() {
		return text.length() == 0;
	}

	/**
	 * True when the expression can be evaluated: it is not empty and every variable holds a value.
	 */
	public boolean hasValue() {
		if (tree == null)
			return false;
		// Checks every variable of the expression, even one on a branch that && or || would skip.
		Enumeration e = variables.elements();
		while (e.hasMoreElements()) {
			if (((Variable)e.nextElement()).getValue() == null)
				return false;
		}
		return true;
	}

	public double getValue() throws NullExprException {
		if (tree == null)
			throw new NullExprException(text);
		return eval(tree);
	}

	public Enumeration getVariables() {
		return variableOrder.elements();
	}

	public String toString() {
		return text;
	}

	private double eval(Object node) throws NullExprException {
		if (node instanceof Double)
			return ((Double)node).doubleValue();
		if (node instanceof Variable) {
			Double v = ((Variable)node).getValue();
			if (v == null)
				throw new NullExprException(((Variable)node).getName());
			return v.doubleValue();
		}
		Object[] op = (Object[])node;
		String o = (String)op[0];
		double a = eval(op[1]);
		// Two-element arrays are unary: "-" negates, and the only other unary operator, "!", gives
		// 1 for 0 and 0 for anything else.
		if (op.length == 2) {
			if (o.equals("-"))
				return -a;
			return (a == 0.0) ? 1.0 : 0.0;
		}
		// && and || evaluate the right side only when needed, so an unset variable there raises
		// NullExprException only if it is reached.
		if (o.equals("&&"))
			return (a != 0.0 && eval(op[2]) != 0.0) ? 1.0 : 0.0;
		if (o.equals("||"))
			return (a != 0.0 || eval(op[2]) != 0.0) ? 1.0 : 0.0;
		double b = eval(op[2]);
		if (o.equals("+")) return a + b;
		if (o.equals("-")) return a - b;
		if (o.equals("*")) return a * b;
		// Division follows double arithmetic, so 1 / 0 gives infinity rather than an exception.
		if (o.equals("/")) return a / b;
		if (o.equals("%")) return a % b;
		// The last case is "==", since match turns "=" into "==". Chained comparisons work on 1/0
		// results: "1 < 2 < 3" becomes 1 < 3, giving 1.
		boolean r;
		if (o.equals("<")) r = a < b;
		else if (o.equals("<=")) r = a <= b;
		else if (o.equals(">")) r = a > b;
		else if (o.equals(">=")) r = a >= b;
		else if (o.equals("!=")) r = a != b;
		else r = a == b;
		return r ? 1.0 : 0.0;
	}

	private ExprSyntaxException error() {
		return new ExprSyntaxException(WizardConstants.get("bad.expression.compound", new Object[] {text, Integer.valueOf(pos)}));
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
	}

	private String match(String[] ops) {
		skipSpace();
		for (int i = 0; i < ops.length; i++) {
			String op = ops[i];
			if (text.startsWith(op, pos)) {
				boolean word = Character.isLetter(op.charAt(0));
				int end = pos + op.length();
				// A word operator must end the word: in "$a orange" the "or" is skipped because
				// "a" follows it, while "$a or $b" matches.
				if (word && end < text.length() && Character.isLetterOrDigit(text.charAt(end)))
					continue;
				pos = end;
				// Spelled forms map to symbols, so the tree and eval see only "||", "&&", "!" and
				// "==".
				if (op.equals("or")) return "||";
				if (op.equals("and")) return "&&";
				if (op.equals("not")) return "!";
				if (op.equals("=")) return "==";
				return op;
			}
		}
		return null;
	}

	private Object parseOr() throws ExprSyntaxException {
		Object left = parseAnd();
		String op;
		while ((op = match(new String[] {"||", "or"})) != null)
			left = new Object[] {op, left, parseAnd()};
		return left;
	}

	private Object parseAnd() throws ExprSyntaxException {
		Object left = parseCompare();
		String op;
		while ((op = match(new String[] {"&&", "and"})) != null)
			left = new Object[] {op, left, parseCompare()};
		return left;
	}

	private Object parseCompare() throws ExprSyntaxException {
		Object left = parseSum();
		String op;
		// Two-character operators come first, so "<=" is not read as "<" followed by "=".
		while ((op = match(new String[] {"<=", ">=", "==", "!=", "<", ">", "="})) != null)
			left = new Object[] {op, left, parseSum()};
		return left;
	}

	private Object parseSum() throws ExprSyntaxException {
		Object left = parseProduct();
		String op;
		// Folding left makes "1 - 2 - 3" into (1 - 2) - 3, which is -4.
		while ((op = match(new String[] {"+", "-"})) != null)
			left = new Object[] {op, left, parseProduct()};
		return left;
	}

	private Object parseProduct() throws ExprSyntaxException {
		Object left = parseUnary();
		String op;
		while ((op = match(new String[] {"*", "/", "%"})) != null)
			left = new Object[] {op, left, parseUnary()};
		return left;
	}

	private Object parseUnary() throws ExprSyntaxException {
		// "!=" is listed before "!" so that a leading "!=" is recognised and reported at its own
		// start, after rewinding pos by its two characters, instead of being read as "!" followed
		// by "=".
		String op = match(new String[] {"-", "!=", "!", "not"});
		if (op != null) {
			if (op.equals("!=")) {
				pos -= 2;
				throw error();
			}
			return new Object[] {op, parseUnary()};
		}
		return parsePrimary();
	}

	private Object parsePrimary() throws ExprSyntaxException {
		skipSpace();
		if (pos >= text.length())
			throw error();
		char c = text.charAt(pos);
		if (c == '(') {
			pos++;
			Object inner = parseOr();
			if (match(new String[] {")"}) == null)
				throw error();
			return inner;
		}
		int start = pos;
		// Reads digits and dots, then an optional exponent such as "e-3"; Double.valueOf rejects
		// forms like "1.2.3" or a lone ".", which become syntax errors.
		if (Character.isDigit(c) || c == '.') {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
				pos++;
				if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
					pos++;
				while (pos < text.length() && Character.isDigit(text.charAt(pos)))
					pos++;
			}
			try {
				return Double.valueOf(text.substring(start, pos));
			} catch (NumberFormatException e) {
				throw error();
			}
		}
		if (c == '$') {
			pos++;
			// "$$" is taken whole; otherwise the name after "$" runs over letters, digits, "_" and
			// "."; a "$" with no name after it yields the variable "$".
			if (pos < text.length() && text.charAt(pos) == '$')
				pos++;
			else
				readName();
			return variable(text.substring(start, pos));
		}
		if (Character.isLetter(c)) {
			readName();
			String name = text.substring(start, pos);
			if (pos < text.length() && text.charAt(pos) == '(' && isSetFunction(name)) {
				// The call's text runs to the first ")" and is kept as written, not parsed.
				int close = text.indexOf(')', pos);
				if (close < 0)
					throw error();
				pos = close + 1;
				name = text.substring(start, pos);
			}
			return variable(name);
		}
		throw error();
	}

	private void readName() {
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '.'))
			pos++;
	}

	private static boolean isSetFunction(String name) {
		for (int i = 0; i < SET_FUNCTIONS.length; i++) {
			if (SET_FUNCTIONS[i].equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Repeated names return the same Variable, so setting it once serves every occurrence.
	 */
	private Variable variable(String name) {
		Variable v = (Variable)variables.get(name);
		if (v == null) {
			v = new Variable(name);
			variables.put(name, v);
			variableOrder.addElement(v);
		}
		return v;
	}
}
