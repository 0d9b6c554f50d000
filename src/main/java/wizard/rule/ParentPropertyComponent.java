/*
 * Adds an optional output component to a property component. setOutput points the output's parent
 * back at this component, and getChildren lists the output after the inherited children. write
 * stores the output as a child with role "output". readChild takes an output-role child back
 * through setOutput and passes other roles up.
 */
package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A property component that may report through an output component.
 */
public abstract class ParentPropertyComponent extends PropertyComponent {
	static final String NL_OUTPUT = "output";

	protected OutputComponent output;

	protected ParentPropertyComponent(RuleFragment fragment) {
		super(fragment);
	}

	public OutputComponent getOutput() {
		return output;
	}

	public void setOutput(OutputComponent output) {
		this.output = output;
		// Setting null clears the output but leaves the old output's parent pointer unchanged.
		if (output != null)
			output.parent = this;
	}

	public Enumeration getChildren() {
		Vector v = new Vector();
		Enumeration e = super.getChildren();
		while (e.hasMoreElements())
			v.addElement(e.nextElement());
		if (output != null)
			v.addElement(output);
		return v.elements();
	}

	protected void write(Element e) {
		super.write(e);
		if (output != null)
			writeChild(e, NL_OUTPUT, output);
	}

	protected void readChild(String role, RuleComponent child, Element e) throws RuleFormatException {
		if (NL_OUTPUT.equals(role) && child instanceof OutputComponent)
			setOutput((OutputComponent)child);
		else
			super.readChild(role, child, e);
	}
}
