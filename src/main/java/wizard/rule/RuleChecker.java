/*
 * invoke runs a single check over a fragment and returns the checker, which holds the results. The
 * metadata id and header set two flags, which hasPropertyErrors reads. The component tree is then
 * walked twice: first to collect every collector label, then to check each enabled component,
 * adding one message per problem found. Of those messages, only the last is exposed.
 */
package wizard.rule;

import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;

import java.util.Enumeration;
import java.util.Vector;

import wizard.WizardConstants;
import wizard.expr.Expr;
import wizard.expr.ExprSyntaxException;

/**
 * Checks a rule before it is saved: its id and header (property errors, which block saving) and
 * its component tree (other errors, which only warn).
 */
public class RuleChecker {
	protected boolean idOk;
	protected boolean headerOk;
	protected Vector messages = new Vector();

	public static RuleChecker invoke(RuleFragment fragment) {
		RuleChecker checker = new RuleChecker();
		checker.check(fragment);
		return checker;
	}

	protected void check(RuleFragment fragment) {
		RuleMetaData md = fragment.getRule().getMetaData();
		idOk = isValidId(md.getId());
		// The header needs at least one character that is not whitespace, so "  " fails.
		headerOk = md.getHeader().trim().length() > 0;
		NodeComponent head = fragment.getHead();
		if (head == null) {
			messages.addElement(WizardConstants.get("rule.has.no.head"));
			// Without a head, the label pass and the tree pass are skipped, and this message is
			// the only one.
			return;
		}
		Vector labels = new Vector();
		collectLabels(head, labels);
		// Labels are gathered first, so a set operation may name a label that is defined later in
		// the tree.
		check(head, labels);
	}

	/**
	 * An id is one or more letters, digits, '-', '_' or '.'.
	 */
	private static boolean isValidId(String id) {
		if (id.length() == 0)
			return false;
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			// For example "my-rule_1.0" passes, while "my rule" fails on the space.
			if (!Character.isLetterOrDigit(c) && c != '-' && c != '_' && c != '.')
				return false;
		}
		return true;
	}

	private static void collectLabels(RuleComponent rc, Vector labels) {
		// This pass does not check isEnabled, so labels of disabled components count too.
		if (rc instanceof CollectorComponent && ((CollectorComponent)rc).getLabel() != null)
			labels.addElement(((CollectorComponent)rc).getLabel());
		Enumeration e = rc.getChildren();
		while (e.hasMoreElements())
			collectLabels((RuleComponent)e.nextElement(), labels);
	}

	private void check(RuleComponent rc, Vector labels) {
		// The children of a disabled component are skipped as well.
		if (!rc.isEnabled())
			return;
		if (rc instanceof NodeComponent && ((NodeComponent)rc).getTypes().size() == 0) {
			messages.addElement(WizardConstants.get("node.has.no.type.compound", rc.getName() == null ? "" : rc.getName()));
		} else if (rc instanceof StringComponent) {
			String pattern = ((StringComponent)rc).getExpression();
			// Patterns that hold set references are not compiled here.
			if (pattern != null && !SetReferenceReader.hasSetReferences(pattern)) {
				try {
					RegularExpression.create().setPattern(pattern, false);
				} catch (BadRegExException e) {
					messages.addElement(WizardConstants.get("bad.pattern.compound", new Object[] {pattern, e.getMessage()}));
				}
			}
		} else if (rc instanceof NumberComponent) {
			String expression = ((NumberComponent)rc).getExpression();
			try {
				new Expr(expression);
			} catch (ExprSyntaxException e) {
				messages.addElement(e.getMessage());
			}
		} else if (rc instanceof SetOpComponent) {
			String operand = ((SetOpComponent)rc).getOperand();
			// A null operand is reported through String.valueOf, as "null".
			if (operand == null || !labels.contains(operand))
				messages.addElement(WizardConstants.get("unknown.set.label.compound", String.valueOf(operand)));
		} else if (rc instanceof OutputComponent) {
			OutputComponent oc = (OutputComponent)rc;
			String body = oc.getBody();
			// Only the target "display", in any letter case, needs a body; outputs to other
			// targets may have none.
			if ("display".equalsIgnoreCase(oc.getTarget()) && (body == null || body.trim().length() == 0))
				messages.addElement(WizardConstants.get("output.has.no.message"));
		}
		Enumeration e = rc.getChildren();
		while (e.hasMoreElements())
			check((RuleComponent)e.nextElement(), labels);
	}

	public boolean hasPropertyErrors() {
		return !idOk || !headerOk;
	}

	public boolean isIDOk() {
		return idOk;
	}

	public boolean isHeaderOk() {
		return headerOk;
	}

	/**
	 * The last error found in the component tree, or "" when there is none.
	 */
	public String getLastNonPropertyErrorMessage() {
		if (messages.size() == 0)
			return "";
		// Earlier messages stay in the vector but are not returned.
		return (String)messages.lastElement();
	}
}
