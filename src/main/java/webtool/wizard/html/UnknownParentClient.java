package webtool.wizard.html;

import webtool.wizard.NodeClient;

/**
 * Client which tests the parent node of
 * an Unknown instance.
 */
public final class UnknownParentClient extends NodeClient {

    public UnknownParentClient() {
    }

    /**
     * Gets the HTMLNode from the Unknown instance.
     */
    public Object getNode(Object node) {
	// The node must be an Unknown; testing goes on with its parent HTML node.
	return ((Unknown) node).getParent();
    }
}
