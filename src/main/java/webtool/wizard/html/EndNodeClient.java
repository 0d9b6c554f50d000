package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;

import java.util.Enumeration;

import wizard.rule.NodeComponent;

/**
 * Reduce rule components to the terminating tags which match given tags.
 */
public final class EndNodeClient extends HTMLIndirectNodeClient {

    /**
     * Constructor.
     */
    public EndNodeClient(NodeComponent nc, HTMLEnforcerCreator ec) {
        super(nc, ec);
    }

    /*
     * Return the terminating tag corresponding to the argument tag.
     */
    private EndAnchor getEnd(Object node) {
        // Null for anything that is not a BeginAnchor, and for an anchor without an end tag.
        if (node instanceof BeginAnchor) {
            return ((BeginAnchor)node).getEnd();
        } else {
            return null;
        }
    }

    /**
     * Return the terminating tag corresponding to the argument tag.
     */
    public Object getNode(Object node){
        return getEnd(node);
    }

    /**
     * Return collection of elements enumerated from the terminating tag of
     * the given tag.
     */
    public Enumeration getElements(Object node) {
        // The argument to NextEnumerator may be null under the same conditions as getEnd.
        return new NextEnumerator(getEnd(node));
    }
}
