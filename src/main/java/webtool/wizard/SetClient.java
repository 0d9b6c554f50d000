package webtool.wizard;

import com.ellelia.util.UnreachableCodeException;

import java.util.Iterator;
import java.util.Vector;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.SetComponent;

/**
* A host for a set property. Collects the matching nodes as hits and
* fires its output clients on them once accepted.
*/
public abstract class SetClient extends ParentClient implements NodeProvider {
    private static final String NL_COUNT = "count";

    protected Object refNode;
    protected Vector<Object> hits;

    protected EnforcerClient triggerOutputClient; // Trigger list
    protected String label;
    protected boolean collectEverything;

    private static final String NL_SET_CLIENT = "SetClient";

    public SetClient(SetComponent sc, RuleCreator creator) {
        super (sc, creator);
        this.label = sc.getLabel();

        hits = new Vector<Object>();

        refNode = null;

        initializeEnforcers (sc, this, creator);

        // The group trigger client is created only for an enabled output. Otherwise it stays null
        // and group firing is skipped.
        OutputComponent oc = sc.getOutput(SetComponent.GROUP_OUTPUT);
        if (oc != null && oc.isEnabled())
            triggerOutputClient = creator.createClient(oc);

        Class<?> type = sc.getTypeContained();

        // True when the contained type is NodeComponent or one of its supertypes. In that case
        // duplicate nodes are kept in the hits.
        if (type.isAssignableFrom(NodeComponent.class)) {
            collectEverything = true;
        } else {
            collectEverything = false;
        }
    }

    // ------------------------------------------------------------------------
    // PropertyClient methods
    // ------------------------------------------------------------------------

    public EnforcerClient lookupClient
        (String name, PropertyComponent component, RuleCreator creator) {
        // "count" is matched ignoring case, the same as in resolve.
        if (name.equalsIgnoreCase(NL_COUNT)) {
            return creator.createNumberClient((NumberComponent)component);
        } else {
            return super.lookupClient(name, component, creator);
        }
    }

    // ------------------------------------------------------------------------
    // NodeProvider methods
    // ------------------------------------------------------------------------

    /**
     * Clears the hits of this client and of its nested set client.
     */
    public void reset () {
        // Also clears the nested set client, and so on down the chain.
        hits.removeAllElements();
        if (setClient != null)
            setClient.reset();
    }

    public Iterator<Object> getHits () {
        return hits.iterator();
    }

    // ------------------------------------------------------------------------
    // Table and Hit methods
    // ------------------------------------------------------------------------

    public Object getNode (Object refNode) {
        // A set has no table lookup by reference node, so this overload always throws.
        throw new UnreachableCodeException();
    }

    public boolean contains (Object refNode) {
        // Membership uses the creator's node comparator, not equals.
        NodeComparator comparator = creator.getNodeComparator();
        Iterator<Object> iter = getHits();
        Object node;
        while (iter.hasNext()) {
            node = iter.next();
            if (comparator.isEqual(refNode, node)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------
    // EnforcerClient methods
    // ------------------------------------------------------------------------

    /**
     * Prints "SetClient".
     */
    public void print() {
        System.out.println (NL_SET_CLIENT);
    }

    /**
     * Returns the number of hits for "count", otherwise null.
     */
    public String resolve (String uri) {
        String ret = null;
        if (uri.equalsIgnoreCase(NL_COUNT)) {
            ret = Integer.toString(hits.size());
        }
        return ret;
    }

    /**
     * Adds the node to the hits. Unless everything is collected, a node
     * equal to one already in the hits is not added again.
     */
    public void add(Object node1) {
        // Without collectEverything, each add scans all hits, so adding n nodes costs O(n^2)
        // comparisons. The scan does not stop at the first match.
        if (collectEverything) {
            hits.add(node1);
        } else {
            // if it is in the hits list do not add it
            boolean found = false;

            NodeComparator comparator = creator.getNodeComparator();
            Object node;
            Iterator<Object> iter = hits.iterator();
            while (iter.hasNext()) {
                node = iter.next();
                if (comparator.isEqual(node1, node)) {
                    found = true;
                }
            }
            if (!found) {
                hits.add(node1);
            }
        }
    }

    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {

        // The reference node is stored before the logic client runs. It stays set even when the
        // logic fails.
        refNode = node;

        // If the logic client rejects, no outputs fire and the nested set client is not run.
        if (logicClient != null) {
            // execute the logicClient, stop if it fails
            if (!logicClient.accept(this)) {
                return false;
            }
        }

        // Fire the instance results trigger list
        if (outputClient != null) {
            // Per-hit outputs fire first, then the group trigger, then the nested set.
            Iterator<Object> iter = hits.iterator();
            while (iter.hasNext()) {
                outputClient.accept(iter.next());
            }
        }

        // Then fire the group results trigger list
        if (triggerOutputClient != null) {
            triggerOutputClient.accept(this);
        }

        if (setClient != null) {
            // copy the hits vector and set this hits
            setClient.hits = (Vector)hits.clone();
            if (!setClient.accept(refNode)) {
                return false;
            }
        }

        return true;
    }

    // ------------------------------------------------------------------------
    // Generic Client methods
    // ------------------------------------------------------------------------

    /**
     * Returns the label.
     */
    public String getLabel () {
        return label;
    }

    /**
     * Returns the refNode.
     *
     * @return the refNode.
     */
    public Object getNode () {
        return refNode;
    }

    /**
     * Clears the reference node.
     */
    public void clearNode () {
        refNode = null;
    }

    /**
     * Returns this client itself as its value.
     */
    public Object getValue () {
        return this;
    }

    /**
     * Overrides the ParentClient method in order to clear its
     * reference node and hits as well as the trigger output client's
     * references.
     */
    public void clearAllNodeReferences() {
        // Clears this client's node and hits before passing the clear to the trigger client and
        // the parent.
        clearNode();
        hits.removeAllElements();

        if (triggerOutputClient != null) {
            triggerOutputClient.clearAllNodeReferences();
        }
        super.clearAllNodeReferences();
    }
}
