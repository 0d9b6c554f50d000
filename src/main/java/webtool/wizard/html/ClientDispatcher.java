package webtool.wizard.html;

import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;

import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolConstants;
import webtool.wizard.EnforcerClient;
import webtool.wizard.ParentClient;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;

/**
 * Dispatch the work of evaluating clients.
 */

final class ClientDispatcher extends ParentClient {
    private static final String STR_RULE_GOT_BAD = WebtoolConstants.get("rule.got.bad.node");
    private static final String NL_CLIENT_DISPATCHER = "ClientDispatcher:";
    EnforcerClient clients[];
    boolean hasURLClient = false;

    ClientDispatcher(ParentComponent pc, ParentClient client,
                     HTMLEnforcerCreator rc)
    {
        // inherit the node client's rule creator
        super(pc, rc);
        // One slot per node ID. 175 must match the HTMLNode IDs and the length of
        // HTMLChooser.accepts.
        clients = new EnforcerClient[HTMLConstants.ID_COUNT];
        for (int i = 0; i < HTMLConstants.ID_COUNT; i++)
            clients[i] = null;
        // Without a NodeComponent, every slot stays null, so appliesTo is false for all nodes and
        // acceptIgnoringTriggers accepts them all.
        if (!(client.getComp() instanceof NodeComponent)) {
            AppLogger.firewall("NodeComponent expected");
            return;
        }
        // The slots are filled before initializeEnforcers runs.
        rc.fillDispatcher(this, ((NodeComponent)client.getComp()).getTypes().elements(), pc);
        initializeEnforcers(pc, this, rc);
    }
    void add(int id, EnforcerClient c) {
        // Once a URL client has been added, the flag stays true even if its slot is later
        // overwritten.
        if (c instanceof SimpleURLClient)
            hasURLClient = true;
        clients[id] = c;
    }
    /**
     * Is the node preserved by the accepting clients?
     * For example, boolean clients cannot affect node visiting.
     * @param inNode node visitor
     * @return true if node can be accepted
     */
    public boolean appliesTo(Object inNode)
    {
        // The node ID is used directly as an index, so IDs outside 0..174 throw.
        int i = ((HTMLNode)inNode).getID();
        if (clients[i] != null)
            return true;
        else
            return false;
    }
    /**
     * Accept the node argument, setting up internal values.
     * @param inNode input node
     * @return true if node was accepted
     */
    public boolean acceptIgnoringTriggers(Object inNode)
        throws InterruptedException
    {
        EnforcerClient c;
        if (!(inNode instanceof HTMLNode)) {
            AppLogger.firewall(STR_RULE_GOT_BAD + " " + inNode.getClass());
            return false;
        }
        HTMLNode node = (HTMLNode)inNode;
        // Nodes whose ID has no client are accepted by default.
        c = clients[node.getID()];
        if (c == null)
            return true;
        // preprocess property first, basically catch changes of state
        // check for null in case SetClient was attached
        if (c instanceof SimplePropertyClient) {
            // Property clients go through acceptDispatch. When a SetClient is attached, the node
            // is accepted even if the property rejects it.
            if (((SimplePropertyClient)c).acceptDispatch(node, this) || setClient != null)
                return true;
            else
                return false;
        }
        else
            return c.accept(node);
    }

    public boolean acceptSimple(Object node) throws InterruptedException {
        // Skips the per-ID dispatch and uses the parent's acceptance with true as its second
        // argument.
        return super.acceptIgnoringTriggers(node, true);
    }

    public void print() {
        System.out.println(NL_CLIENT_DISPATCHER);
        for (int i = 0; i < clients.length; i++) {
            if (clients[i] != null) {
                System.out.println("  " + i + ": ");
                clients[i].print();
            }
        }
    }

    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode node = super.getTreeNode();
        for (int i = 0; i < clients.length; i++) {
            if (clients[i] != null)
                node.add(clients[i].getTreeNode());
        }
        return node;
    }

    public boolean hasURLClient() {
        return hasURLClient;
    }
    
    /**
     * Looks for a child of this client that has the following name and component.
     * @param name name we are looking for
     * @param c component looking for correspondent
     * @param creator rule creator
     * @return child that has the attributes specified by the arguments
     */
    public EnforcerClient lookupClient(String name, PropertyComponent c, RuleCreator creator) {
        if (clients == null) {
            // There are no clients to keep looking.
            return null;
        }
        for (int i = 0; i < clients.length; i++) {
            EnforcerClient match = null;
            // check for SimpleURLClient and a Component to aid the information lookup
            if (clients[i] instanceof SimpleURLClient && c instanceof ParentComponent) {
                match = SimpleURLClient.getClient(name, c, creator);
                if (match != null) {
                    // return the match.
                    return match;
                }
            }
            if (clients[i] != null) {
                match = clients[i].lookupClient(name, c, creator);
                if (match != null) {
                    // return match for next case.
                    return match;
                }
            }
        }
        // if we made it this far, we could not find a match.
        return null;
    }

}
