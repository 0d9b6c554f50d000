/*
 * Holds a property's name, type, description and optional list of values. create returns a
 * NodeProperty for the node and method types and a plain Property for the rest.
 */
package wizard.node;

/**
 * A named, typed property of a node type in a dictionary.
 */
public class Property {
	public static final String STRING = "string";
	public static final String NUMBER = "number";
	public static final String BOOLEAN = "boolean";
	public static final String CHOICE = "choice";
	public static final String NODE = "node";
	public static final String METHOD = "method";

	protected String name;
	protected String type;
	protected String description;
	/**
	 * Holds the choices of the property, or the node types for a node property; it is null when
	 * the file gives none.
	 */
	protected String[] values;

	public Property(String name, String type, String description, String[] values) {
		this.name = name;
		// A null or empty type becomes string, so getType never returns null or empty.
		this.type = (type == null || type.length() == 0) ? STRING : type;
		this.description = description;
		this.values = values;
	}

	public static Property create(String name, String type, String description, String[] values) {
		if (NODE.equals(type) || METHOD.equals(type))
			return new NodeProperty(name, type, description, values);
		return new Property(name, type, description, values);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String[] getValues() {
		return values;
	}

	public String toString() {
		return name;
	}
}
