package webtool.wizard.html;

import java.util.Enumeration;

import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * Used to find nodes related to a given one.
 * Subclasses need only implement <code>getElements(Object)</code>.
 */
public abstract class SimpleIndirectNodeClient extends SimpleVisitorNodeClient {

    protected boolean earlyAbort = false;

    public SimpleIndirectNodeClient(NodeComponent nc, RuleCreator ec) {
        super(nc, ec);
        // Stopping at the first accepted element is allowed only when the component has no side
        // effects, since skipping the rest could not be observed.
        earlyAbort = nc != null && !nc.hasSideEffects();
    }

    public abstract Enumeration getElements(Object node);

    /**
     * Cascades the visitor to the indirect nodes selected
     * by <code>getElements</code>, so that clients can select.
     */
    public void visit(Object node) throws InterruptedException {
        Enumeration enumr = getElements(node);
        // In early-abort mode ct grows by at most one per visit; otherwise it grows by one for
        // each accepted element.
        if (earlyAbort) {
            while (enumr.hasMoreElements()) {
                if (acceptSingle(enumr.nextElement())) {
                    ct++; break;
                }
            }
        } else {
            while (enumr.hasMoreElements()) {
                if (acceptSingle(enumr.nextElement())) {
                    ct++;
                }
            }
        }
    }

    /**
     * Yields the first related node, or null when there is none.
     */
    public Object getNode(Object node) {
        Enumeration enumr = getElements(node);
        if (enumr.hasMoreElements()) {
            return enumr.nextElement();
        } else {
            return null;
        }
    }
}
