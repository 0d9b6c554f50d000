package wizard.node;

/**
 * An entry of a dictionary: a node type or a group of node types.
 */
public abstract class AnyNode {
	protected String name;
	protected String description;
	protected GroupNode group;

	protected AnyNode(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public GroupNode getGroup() {
		return group;
	}

	public String toString() {
		return name;
	}
}
