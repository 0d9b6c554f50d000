package wizard.rule;

import org.w3c.dom.Element;

/**
 * A labelled set of hits that outputs and set references can refer to. Output 0 reports each hit,
 * output 2 reports the set as a whole.
 */
public abstract class SetComponent extends ParentComponent {
	static final String NL_LABEL = "label";
	static final String NL_GROUP_OUTPUT = "groupOutput";
	public static final int GROUP_OUTPUT = 2;

	protected String label;
	protected OutputComponent groupOutput;

	protected SetComponent(RuleFragment fragment) {
		super(fragment);
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getName() {
		String n = super.getName();
		return (n == null) ? label : n;
	}

	public OutputComponent getOutput(int kind) {
		if (kind == GROUP_OUTPUT)
			return groupOutput;
		return getOutput();
	}

	public void setOutput(int kind, OutputComponent oc) {
		if (kind == GROUP_OUTPUT) {
			groupOutput = oc;
			if (oc != null)
				oc.parent = this;
		} else {
			setOutput(oc);
		}
	}

	/**
	 * The kind of component whose values the set holds.
	 */
	public abstract Class<?> getTypeContained();

	public boolean hasSideEffects() {
		return true;
	}

	protected void write(Element e) {
		super.write(e);
		if (label != null)
			e.setAttribute(NL_LABEL, label);
		if (groupOutput != null)
			writeChild(e, NL_GROUP_OUTPUT, groupOutput);
	}

	protected void read(Element e) throws RuleFormatException {
		label = e.hasAttribute(NL_LABEL) ? e.getAttribute(NL_LABEL) : null;
		super.read(e);
	}

	protected void readChild(String role, RuleComponent child, Element e) throws RuleFormatException {
		if (NL_GROUP_OUTPUT.equals(role) && child instanceof OutputComponent)
			setOutput(GROUP_OUTPUT, (OutputComponent)child);
		else
			super.readChild(role, child, e);
	}
}
