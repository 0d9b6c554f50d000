/*
 * Holds a true or false value for a rule component and saves it as the value attribute of its
 * element. The attribute is written after, and read before, what the parent class handles.
 */
package wizard.rule;

import org.w3c.dom.Element;

/**
 * Matches a boolean property against true or false.
 */
public class BooleanComponent extends ParentComponent {
	static final String TAG = "Boolean";
	static final String NL_VALUE = "value";

	protected boolean value = true;

	public BooleanComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	protected void write(Element e) {
		super.write(e);
		e.setAttribute(NL_VALUE, String.valueOf(value));
	}

	protected void read(Element e) throws RuleFormatException {
		// Anything but the exact text false, a missing attribute included, reads as true, which
		// matches the field's default.
		value = !"false".equals(e.getAttribute(NL_VALUE));
		super.read(e);
	}
}
