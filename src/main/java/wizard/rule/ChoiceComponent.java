/*
 * Keeps the allowed values as an array and saves them as one values attribute joined with |, which
 * is split again on reading.
 */
package wizard.rule;

import org.w3c.dom.Element;

/**
 * Matches a property against a list of allowed values.
 */
public class ChoiceComponent extends ParentComponent {
	static final String TAG = "Choice";
	static final String NL_VALUES = "values";

	protected String[] values = new String[0];

	public ChoiceComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	protected void write(Element e) {
		super.write(e);
		StringBuffer sb = new StringBuffer();
		// {a, b} is written as a|b, and an empty array writes an empty attribute.
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append('|');
			sb.append(values[i]);
		}
		e.setAttribute(NL_VALUES, sb.toString());
	}

	protected void read(Element e) throws RuleFormatException {
		String v = e.getAttribute(NL_VALUES);
		// An empty attribute gives an empty array rather than the one-element array that split
		// would return.
		values = (v.length() == 0) ? new String[0] : v.split("\\|");
		super.read(e);
	}
}
