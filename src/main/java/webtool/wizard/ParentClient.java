/*
 * Adds an optional logic enforcer on top of the output and set handling inherited from
 * ParentPropertyClient. When a node is offered, acceptIgnoringTriggers runs from this class down
 * the superclass chain: the logic client may veto, then the output client is consulted, and
 * PropertyClient finally records fired nodes in the set client and gives the result. Tree building
 * and reference clearing follow the same chain, each level handling its own child client before or
 * after delegating.
 */
package webtool.wizard;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import wizard.rule.LogicComponent;
import wizard.rule.ParentComponent;

public abstract class ParentClient extends ParentPropertyClient {

    /**
     * Stays null unless initializeEnforcers finds an enabled logic component; neither constructor
     * assigns it.
     */
    protected EnforcerClient logicClient;

    public ParentClient() {
        super();
    }

    public ParentClient(final ParentComponent pc, final RuleCreator rc) {
        super(pc, rc);
    }

    /** This does not set the setClients variable.
      because we cannot assume this generic client will have a
      list of set clients that must be merged with other clients
      */
    protected final void initializeEnforcers(final ParentComponent pc,
                                             final ParentClient client,
                                             final RuleCreator rc)
    {
        // A null component leaves logicClient as it was, so any earlier value stays.
        if (pc != null) {
            // set up the logic client
            LogicComponent logicComp = pc.getLogicComponent();
            if (logicComp != null && logicComp.isEnabled()) {
                // The caller supplies the client this enforcer is built for, which need not be
                // this object.
                logicClient = rc.createPropertyEnforcer(logicComp, client);
            }
        }
    }

    public Enumeration elements() {
        // The order is output, then set, then logic; absent clients are skipped, so the
        // enumeration can be empty.
        Vector clients = new Vector();
        if (outputClient != null) {
            clients.add(outputClient);
        }
        if (setClient != null) {
            clients.add(setClient);
        }
        if (logicClient != null) {
            clients.add(logicClient);
        }
        return clients.elements();
    }

    protected boolean acceptIgnoringTriggers(final Object node, boolean thisFired)
        throws InterruptedException
    {
        // A logic veto with no set client ends the check with false. With a set client present,
        // thisFired is forced false, so the output client is skipped and nothing is added to the
        // set, yet PropertyClient then returns true because a set client exists.
        if (logicClient != null && !logicClient.accept(node)) {
            if (setClient == null) {
                return false;
            }
            thisFired = false;
        }        
        return super.acceptIgnoringTriggers(node, thisFired);
    }

    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode node = super.getTreeNode();
        if (logicClient != null) {
            // Inserted at index 0 after the superclasses have placed the output and set nodes, so
            // the logic node ends up first among the children.
            node.insert(logicClient.getTreeNode(), 0);
        }
        return node;
    }

    public void clearAllNodeReferences() {
        // This level's child is cleared before the inherited references.
        if (logicClient != null) logicClient.clearAllNodeReferences();
        super.clearAllNodeReferences();
    }
}
