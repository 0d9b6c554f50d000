/*
 * Combines many rules into a single pass over an HTML document. combine collects, for each tag ID,
 * pairs of rule and chooser node client. freeze turns those lists into fixed arrays indexed by tag
 * ID. search then walks each node once, setting the current rule on the HTML enforcer before each
 * registered client runs, while tracking the open nesting tags exposed through getContext. The
 * order combine, then freeze, then search must be kept, because search reads the frozen arrays
 * directly. The set clients gathered by combine are reset by reset and run by doCollectors.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.wizard.ChooserNodeClient;
import webtool.wizard.Enforcer;
import webtool.wizard.EnforcerClient;
import webtool.wizard.NodeClient;
import webtool.wizard.SetClient;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.Rule;

/**
 * Handles combination rules.
 */

public class ComboEnforcer implements Enforcer, HTMLConstants {
    private static final String STR_UNABLE_COMBINE_RULES = WebtoolConstants.get("unable.to.combine.rules");
    HTMLEnforcer enforcer;
    /**
     * These lists are used only between clear and freeze. For each tag ID, the vector holds
     * alternating Rule and ChooserNodeClient entries.
     */
    Vector[] clients;
    /**
     * Frozen clients for each tag ID, parallel to penalCode, so penalCode[id][i] is the rule that
     * is current while police[id][i] runs.
     */
    NodeClient[][] police;
    Rule [][] penalCode;
    /**
     * Set clients of the node clients in combined targets, leaving out indirect visitor clients.
     * They survive freeze and are emptied only by clear.
     */
    Vector setClients;
    /**
     * Stack of the open nesting begin tags during search, innermost last. It is null outside a
     * search.
     */
    Vector context;

    /**
     * Constructor.
     * @param re rule enforcer
     */
    public ComboEnforcer(HTMLEnforcer re) {
        enforcer = re;
        setClients = new Vector();
        clear();
    }
    public void clear() {
        clients = null;
        police = null;
        penalCode = null;
        setClients.setSize(0);
    }
    public void combine(Rule rule, EnforcerClient target) {
        if (clients == null)
            clients = new Vector[ID_COUNT];
        for (Enumeration e = target.elements(); e.hasMoreElements(); ) {
            Object element = e.nextElement();
            if (element instanceof NodeClient) {
                Object setClient = ((NodeClient)element).getSetClient();
                // Set clients are recorded before the target is checked, so they are kept even
                // when the rule is then rejected as uncombinable.
                if (setClient != null && !(element instanceof VisitorNodeClient 
                                           && ((VisitorNodeClient)element).getIndirect()))
                    setClients.addElement(setClient);
            }
        }
        if (!(target instanceof ChooserNodeClient)) {
            AppLogger.showMessage(STR_UNABLE_COMBINE_RULES);
            return;
        }
        ChooserNodeClient nc = (ChooserNodeClient)target;
        if (!(nc.getChooser() instanceof HTMLChooser)) {
            AppLogger.showMessage(STR_UNABLE_COMBINE_RULES);
            return;
        }
        HTMLChooser chooser = (HTMLChooser)nc.getChooser();
        boolean[] hits = chooser.accepts;
        if (hits == null || hits.length != ID_COUNT) {
            AppLogger.showMessage(STR_UNABLE_COMBINE_RULES);
            return;
        }
        // Each accepted ID gets the rule followed by the client, so every entry takes two vector
        // elements. A rule accepting three tag kinds adds six elements in all.
        for (int i = 0; i < ID_COUNT; i++) {
            if (hits[i]) {
                if (clients[i] == null)
                    clients[i] = new Vector();
                clients[i].addElement(rule);
                clients[i].addElement(nc);  
            }
        }
    }
    public void freeze() {
        if (clients == null)
            return;
        police = new NodeClient[ID_COUNT][];
        penalCode = new Rule[ID_COUNT][];
        for (int i = 0; i < ID_COUNT; i++) {
            Vector list = clients[i];
            if (list != null) {
                // Halving the size gives the pair count, so four elements make two rule and client
                // pairs.
                int len = list.size() / 2;
                police[i] = new NodeClient[len];
                penalCode[i] = new Rule[len];
                int count = 0;
                // count advances once per loop pass, and each pass consumes two elements.
                for(Enumeration e = list.elements(); e.hasMoreElements(); count++) {
                    penalCode[i][count] = (Rule)e.nextElement();
                    police[i][count] = (NodeClient)e.nextElement();
                }
            }
            else {
                // Empty arrays for unused IDs let search index any node ID without a null check.
                police[i] = new NodeClient[0];
                penalCode[i] = new Rule[0];
            }
        }
        // Dropping the building lists means a later combine starts a fresh table that needs its
        // own freeze.
        clients = null;
    }
    /**
     * The default search algorithm. This version checks for states at
     * each node.
     * @param inData document to be searched
     */
    public void search(Object inData) throws InterruptedException {
        HTMLData data = (HTMLData)inData;
        context = new Vector();
        Stack endStack = new Stack();
        HTMLNode end = null;
        for (HTMLNode node = data.top(); node != null; node = node.getNext()) {
            int id = node.getID();
            // process clients
            NodeClient[] nodeClients = police[id];
            for (int i = 0; i < nodeClients.length; i++) {
                enforcer.setCurrRule(penalCode[id][i]);
                // The rule is set before each client runs, so anything the client reports is
                // attributed to its own rule.
                nodeClients[i].accept2(node);
            }
            // catch states
            if (node instanceof BeginAnchor) {
                // Before a nesting tag becomes the innermost one, the previous end is pushed and
                // the tag is added to context. A tag with no closing tag keeps the old end, so
                // that value ends up pushed twice.
                if (((BeginAnchor)node).canNest()) { 
                    HTMLNode nestedEnd = ((BeginAnchor)node).getEnd();
                    endStack.push(end);
                    context.addElement(node);
                    // beware of missing closing tags
                    if (nestedEnd != null)
                        end = nestedEnd;
                }
            }
            else if (node == end && !endStack.empty()) {
                // check end
                HTMLNode popped;
                // Popping continues past entries equal to the current end, removing one context
                // entry per pop. For instance, after A with end E1 and then B with no end tag, the
                // stack holds null and E1. Reaching E1 pops E1 and then null, which removes both A
                // and B and restores end to null.
                do {
                    popped = (HTMLNode)endStack.pop();
                    context.removeElementAt(context.size() - 1);
                } while (popped == end);
                end = popped;
            }
        }
        context = null;
    }

    public void reset() {
        // Each collected set client is cleared before a new run.
        for (Enumeration e = setClients.elements(); e.hasMoreElements(); ) {
            Object element = e.nextElement();
            ((SetClient)element).reset();
        }
    }
    public void doCollectors() throws InterruptedException {
        for (Enumeration e = setClients.elements(); e.hasMoreElements(); ) {
            SetClient setClient = (SetClient)e.nextElement();
            // Each set client is invoked once with a null node, not with a document node.
            setClient.accept(null);
        }
    }
    public Vector getContext() {
        return context;
    }
}
