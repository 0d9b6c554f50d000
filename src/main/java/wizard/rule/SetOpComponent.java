/*
 * Stores a set operation's code and operand label as attributes on top of what SetComponent
 * writes, and takes its contained type from the set above it.
 */
package wizard.rule;

import org.w3c.dom.Element;

/**
 * Combines the set it is attached to with the set labelled by its operand: union, intersection,
 * difference, reverse difference or exclusive or.
 */
public class SetOpComponent extends SetComponent {
	static final String TAG = "SetOp";
	static final String NL_OPERAND = "operand";
	static final String NL_OPERATION = "operation";
	/**
	 * Operation codes, written as decimal numbers in the operation attribute.
	 */
	public static final int UNION = 0;
	public static final int INTERSECTION = 1;
	public static final int DIFFERENCE = 2;
	public static final int REVERSE = 3;
	public static final int XOR = 4;

	protected String operand;
	protected int type = UNION;

	public SetOpComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public String getOperand() {
		return operand;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Class<?> getTypeContained() {
		// Climbs to the nearest set ancestor and holds what that set holds; with no set above, the
		// type is NodeComponent.
		RuleComponent p = parent;
		while (p != null && !(p instanceof SetComponent))
			p = p.parent;
		return (p == null) ? NodeComponent.class : ((SetComponent)p).getTypeContained();
	}

	protected void write(Element e) {
		super.write(e);
		if (operand != null)
			e.setAttribute(NL_OPERAND, operand);
		e.setAttribute(NL_OPERATION, String.valueOf(type));
	}

	protected void read(Element e) throws RuleFormatException {
		operand = e.hasAttribute(NL_OPERAND) ? e.getAttribute(NL_OPERAND) : null;
		try {
			// getAttribute gives an empty string when the attribute is absent, so a missing or
			// non-numeric operation falls back to UNION.
			type = Integer.parseInt(e.getAttribute(NL_OPERATION));
		} catch (NumberFormatException ex) {
			type = UNION;
		}
		// Own attributes are read first; super.read then reads the label, name, enabled flag and
		// sub-components.
		super.read(e);
	}
}
