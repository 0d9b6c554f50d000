/*
 * Holds a dictionary node type's properties in insertion order; getProperties hands out the vector
 * itself, so changes made through it show in the node.
 */
package wizard.node;

import java.util.Vector;

/**
 * A node type of a dictionary with its properties.
 */
public class Node extends AnyNode {
	protected Vector properties = new Vector();

	public Node(String name, String description) {
		super(name, description);
	}

	public void addProperty(Property p) {
		properties.addElement(p);
	}

	public Vector getProperties() {
		return properties;
	}

	public Property find(String propertyName) {
		for (int i = 0; i < properties.size(); i++) {
			Property p = (Property)properties.elementAt(i);
			if (p.getName().equals(propertyName))
				return p;
		}
		return null;
	}

	/**
	 * Works like find but ignores case; as with find, the first match in insertion order wins.
	 */
	public Property findIgnoreCase(String propertyName) {
		for (int i = 0; i < properties.size(); i++) {
			Property p = (Property)properties.elementAt(i);
			if (p.getName().equalsIgnoreCase(propertyName))
				return p;
		}
		return null;
	}
}
