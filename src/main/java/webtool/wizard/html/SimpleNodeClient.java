package webtool.wizard.html;

import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * The basic <code>SimpleNodeClient</code> class is a no-op class
 * that takes a <code>Node</code> and returns this <code>Node</code>.
 */
public abstract class SimpleNodeClient extends SimplePropertyClient {

    public SimpleNodeClient() {
    }

    public SimpleNodeClient(NodeComponent nc, RuleCreator rc) {
        super(nc, rc);
    }

    /**
     * By default the node itself is returned unchanged.
     */
    public Object getNode(Object node) {
        return node;
    }

    /**
     * Called with the result of getNode(). We don't do normal validation
     * because we know that for simple node clients the result of this
     * call is a simple type (Java Object).
     */
    public final boolean accept2(Object node) throws InterruptedException {
        // Without a parent dispatcher, nothing is accepted.
        if (parentDispatcher == null) {
            return false;
        }
        return parentDispatcher.acceptSimple(node);
    }
}
