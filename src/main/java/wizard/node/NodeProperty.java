package wizard.node;

/**
 * A property whose value is another node, matched by a node component; it may name the node
 * types such a component starts with.
 */
public class NodeProperty extends Property {

	public NodeProperty(String name, String type, String description, String[] nodeTypes) {
		super(name, type, description, nodeTypes);
	}

	/**
	 * The names of the node types a new component for this property matches, or null.
	 */
	public String[] getNodeTypes() {
		return values;
	}

	public boolean isMethod() {
		return METHOD.equals(type);
	}
}
