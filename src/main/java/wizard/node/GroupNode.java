package wizard.node;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A named group of node types in a dictionary.
 */
public class GroupNode extends AnyNode {
	protected Vector children = new Vector();

	public GroupNode(String name, String description) {
		super(name, description);
	}

	public void add(AnyNode child) {
		child.group = this;
		children.addElement(child);
	}

	public Enumeration getChildren() {
		return children.elements();
	}
}
