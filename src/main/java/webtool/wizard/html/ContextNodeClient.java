package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import java.util.Enumeration;

import webtool.app.WebtoolConstants;

import wizard.rule.NodeComponent;

/**
 * Reduce rule components to a collection of HTMLNodes which are in the context
 * of a given HTML node.
 */
public final class ContextNodeClient extends HTMLIndirectNodeClient {
    private static final String STR_BAD_TYPE = WebtoolConstants
            .get("bad.type2");

    protected HTMLEnforcer enforcer;

    /**
     * Constructor.
     */
    public ContextNodeClient(NodeComponent nc, HTMLEnforcerCreator ec) {
        super(nc, ec);
        // Cached from the creator at construction time.
        this.enforcer = ec.getHTMLEnforcer();
    }

    /**
     * Get collection of elements contained in context of the given node.
     */
    public Enumeration getElements(Object node) {
        // Only HTMLNode arguments are accepted. Any other type, including null, raises
        // IllegalArgumentException.
        if (!(node instanceof HTMLNode)) {
            throw new IllegalArgumentException(STR_BAD_TYPE);
        }
        return ((HTMLNode) node).getContext();
    }
}
