/*
 * Lists the attribute tokens of a begin tag that the node dictionary does not declare as
 * properties of that tag, and accepts the tag if the superclass accepts any of them. The
 * constructor flattens the children of each GroupNode among the dictionary's any-nodes into
 * allNodes. isUnknown searches that list by tag name. getElements splits the tag into tokens using
 * the document type of the enforcer's current data.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.UnreachableCodeException;

import java.util.Enumeration;
import java.util.Vector;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.NodeComponent;

public class IndirectUnknownClient extends UnknownClient {
    private static final String NL_UNKNOWN = "unknown";
    private static final String NL_INDIRECT_UNKNOWN_CLIENT = "IndirectUnknownClient";

	/**
	 * Holds children of group nodes only; any-nodes that are not groups add nothing, so their tags
	 * count as undeclared.
	 */
	Vector allNodes;
    HTMLEnforcer enforcer;

	public IndirectUnknownClient(NodeComponent nc, HTMLEnforcerCreator ec) {
        super (nc, ec);
        NodeDictionary dictionary = ec.getEnforcer().getDictionary();
        allNodes = new Vector();

		Enumeration anyNodes = dictionary.getAnyNodes();
		while (anyNodes.hasMoreElements()) {

            AnyNode any = (AnyNode) anyNodes.nextElement();
			if (any instanceof GroupNode) {

				Enumeration nodes = ((GroupNode) any).getChildren();
				while (nodes.hasMoreElements()) {

					allNodes.addElement(nodes.nextElement());
				}
			}
		}

        // Used to look up the type of the current document.
        enforcer = ec.getHTMLEnforcer();
	}

	/**
	 * Returns false only when a node named like the tag declares a property named like the
	 * attribute; both comparisons ignore case. Example: for tag "IMG" whose node has properties
	 * src and alt, "SRC" gives false and "foo" gives true. A tag named "unknown" always gives
	 * true.
	 */
	boolean isUnknown(String name, String tag) {

		// No reference ?
		if (tag.equalsIgnoreCase(NL_UNKNOWN)) {
			return true;
		}

		// Try for a reference.
		Node theNode = null;
		// Only the first node whose name matches the tag is used.
		for (int i = 0; i < allNodes.size(); i++) {

			Node node = (Node) allNodes.elementAt(i);

			if (tag.equalsIgnoreCase(node.getName())) {

				theNode = node;
				break;
			}
		}
		if (theNode == null) {
			return true;
		}

		// All properties.
		Vector properties = theNode.getProperties();
		for (int i = 0; i < properties.size(); i++) {

			String property = ((Property) properties.elementAt(i)).getName();
			if (name.equalsIgnoreCase(property)) {
				return false;
			}
		}
		return true;
	}

    public Enumeration getElements(HTMLNode node) {
        String tag = node.getTag();

        // Only begin tags are supported.
        if (!(node instanceof BeginAnchor)) {
            // Callers must pass only begin tags; acceptIgnoringTriggers checks this before
            // calling.
            throw new UnreachableCodeException();
        }

        Vector v = new Vector();

        // Type 0 is passed to getTokens when there is no enforcer or no current document data.
        int type = 0;
        if (enforcer != null) {
            HTMLData data = enforcer.getCurrentData();
            if (data != null) {
                type = data.getType();
            }
        }
        Enumeration e = ((BeginAnchor) node).getTokens(type);

        while (e.hasMoreElements()) {
            String token = (String) e.nextElement();
            Unknown unknown = new Unknown(node, token);

			// Tokens whose names are declared properties of the tag are dropped.
			if (isUnknown (unknown.getName(), tag)) {

                v.addElement(unknown);
            }
        }
        return v.elements();
    }

	/**
	 * Dispatches receipt of a positive match of the contained value.
	 */
	public boolean acceptIgnoringTriggers(Object inNode)
        throws InterruptedException
    {
        if (!(inNode instanceof BeginAnchor)) {
            return false;
        }

        // Every unknown is offered to the superclass, even after one has been accepted, so each
        // one is dispatched.
        Enumeration enumr = getElements((HTMLNode)inNode);

        int ct = 0;
        while (enumr.hasMoreElements()) {
            Unknown node = (Unknown) enumr.nextElement();
            if (super.acceptIgnoringTriggers(node)) {
                ct++;
            }
        }
        // If atleast one of them happens to be an unknown
        // let it be true.
        if (ct > 0) {
            return true;
        } else {
            return false;
        }
	}

	/**
	 * Prints the name of this client.
	 */
	public void print() {

		// Prints the client name with no trailing newline.
		System.out.print(NL_INDIRECT_UNKNOWN_CLIENT);
	}
}
