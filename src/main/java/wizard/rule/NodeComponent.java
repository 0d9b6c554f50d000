/*
 * Holds the dictionary node types that this component matches, plus an indirect flag, and
 * serializes both. Types come in through add, which drops nulls and duplicates; the setTypes and
 * addTypes methods feed add from one type, a tree selection or a whole dictionary.
 * lookupCommonProperty expands group types into concrete nodes and asks each one for the property.
 * write stores indirect as an attribute and each type as a "Type" child. read rebuilds the types
 * against the fragment's dictionary before the inherited read.
 */
package wizard.rule;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Property;

/**
 * Matches nodes of the given dictionary types, directly or anywhere below (indirect).
 */
public class NodeComponent extends ParentComponent {
	static final String TAG = "Node";
	static final String NL_TYPE_ELEMENT = "Type";
	static final String NL_INDIRECT = "indirect";

	protected Vector types = new Vector();
	/**
	 * A new component is indirect; read turns this off only when the attribute is exactly "false".
	 */
	protected boolean indirect = true;

	public NodeComponent(RuleFragment fragment) {
		super(fragment);
	}

	public Object accept(RuleVisitor visitor) {
		return visitor.visit(this);
	}

	protected String getTag() {
		return TAG;
	}

	public Vector getTypes() {
		return types;
	}

	public void add(AnyNode type) {
		// contains uses equals, so a type already present is not added a second time.
		if (type != null && !types.contains(type))
			types.addElement(type);
	}

	public void setTypes(AnyNode type) {
		types.removeAllElements();
		add(type);
	}

	/**
	 * Takes the node types selected in a dictionary tree; paths holding only the root add nothing.
	 */
	public void setTypes(TreePath[] paths) {
		types.removeAllElements();
		for (int i = 0; i < paths.length; i++) {
			// A path with fewer than two components selects only the root.
			if (paths[i].getPathCount() < 2)
				continue;
			Object last = paths[i].getLastPathComponent();
			// Tree nodes are unwrapped to their user object; any path end that is not an AnyNode
			// is ignored.
			if (last instanceof DefaultMutableTreeNode)
				last = ((DefaultMutableTreeNode)last).getUserObject();
			if (last instanceof AnyNode)
				add((AnyNode)last);
		}
	}

	public void addTypes(NodeDictionary dictionary) {
		Enumeration e = dictionary.getAnyNodes();
		while (e.hasMoreElements())
			add((AnyNode)e.nextElement());
	}

	public boolean isIndirect() {
		return indirect;
	}

	public void setIndirect(boolean indirect) {
		this.indirect = indirect;
	}

	/**
	 * The property of that name held by every type of this component, looked up ignoring case.
	 */
	public Property lookupCommonProperty(String propertyName) {
		Vector nodes = new Vector();
		for (int i = 0; i < types.size(); i++)
			addNodes((AnyNode)types.elementAt(i), nodes);
		Property found = null;
		for (int i = 0; i < nodes.size(); i++) {
			Property p = ((Node)nodes.elementAt(i)).findIgnoreCase(propertyName);
			// One node without the property makes the result null, and so does having no types at
			// all. Otherwise the first node's property is returned: with types A and B both
			// holding "size", the result is A's property.
			if (p == null)
				return null;
			if (found == null)
				found = p;
		}
		return found;
	}

	private static void addNodes(AnyNode any, Vector nodes) {
		// Any AnyNode that is neither a Node nor a GroupNode contributes no nodes.
		if (any instanceof Node) {
			nodes.addElement(any);
		} else if (any instanceof GroupNode) {
			Enumeration e = ((GroupNode)any).getChildren();
			while (e.hasMoreElements())
				addNodes((AnyNode)e.nextElement(), nodes);
		}
	}

	/**
	 * The names of the node types matched, or the name when there are none.
	 */
	public String toString() {
		if (types.size() == 0)
			return super.toString();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < types.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(((AnyNode)types.elementAt(i)).getName());
		}
		return sb.toString();
	}

	public boolean isEqualTo(NodeComponent other) {
		return super.isEqualTo(other);
	}

	protected void write(Element e) {
		super.write(e);
		e.setAttribute(NL_INDIRECT, String.valueOf(indirect));
		for (int i = 0; i < types.size(); i++) {
			Element t = e.getOwnerDocument().createElement(NL_TYPE_ELEMENT);
			t.setAttribute(NL_NAME, ((AnyNode)types.elementAt(i)).getName());
			// Each Type element goes in front of the first child, so the types come out in reverse
			// order ahead of the inherited children. For types [A, B] the element reads B, A,
			// children. read inserts each one at index 0, which restores [A, B].
			e.insertBefore(t, e.getFirstChild());
		}
	}

	/**
	 * Types the dictionary doesn't know are kept by name so that the rule writes back unchanged.
	 */
	protected void read(Element e) throws RuleFormatException {
		// Any value other than "false", including a missing attribute, reads as indirect.
		indirect = !"false".equals(e.getAttribute(NL_INDIRECT));
		NodeDictionary dict = (fragment == null) ? null : fragment.getDictionary();
		NodeList list = e.getChildNodes();
		Vector read = new Vector();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof Element && NL_TYPE_ELEMENT.equals(((Element)list.item(i)).getTagName())) {
				String typeName = ((Element)list.item(i)).getAttribute(NL_NAME);
				AnyNode type = (dict == null) ? null : dict.lookup(typeName);
				// A name that the dictionary lacks, or any name when there is no dictionary,
				// becomes a new Node carrying that name.
				read.insertElementAt((type == null) ? new Node(typeName, null) : type, 0);
			}
		}
		// The types go through add, so duplicates in the file are dropped.
		for (int i = 0; i < read.size(); i++)
			add((AnyNode)read.elementAt(i));
		// The types are in place before the inherited read reads the child components, whose
		// property lookup goes through lookupCommonProperty.
		super.read(e);
	}
}
