/*
 * Adds an optional output client between the logic check of ParentClient and the set handling of
 * PropertyClient. The constructor builds the output client only for an enabled output component,
 * and acceptIgnoringTriggers lets it narrow a fired node before passing the result down.
 */
package webtool.wizard;

import javax.swing.tree.DefaultMutableTreeNode;

import wizard.rule.OutputComponent;
import wizard.rule.ParentPropertyComponent;

public abstract class ParentPropertyClient extends PropertyClient {

    protected EnforcerClient outputClient;

    public ParentPropertyClient() {
        super();
    }

    public ParentPropertyClient(final ParentPropertyComponent ppc, final RuleCreator rc) {
        super(ppc, rc);
        if (ppc != null) {
            OutputComponent outComp = ppc.getOutput();
            if (outComp != null && outComp.isEnabled()) {
                // Built through the general createClient factory, unlike the logic client, which
                // comes from createPropertyEnforcer.
                this.outputClient = rc.createClient(outComp);
            }
        }
    }

    protected boolean acceptIgnoringTriggers(final Object elem, boolean thisFired) throws InterruptedException {
        if (outputClient != null) {
            // The output client runs only for nodes that already fired. Its answer replaces
            // thisFired, so a rejection with no set client returns false at once.
            if (thisFired) {
                thisFired = outputClient.accept(elem);
                if (!thisFired && setClient == null) {
                    return false;
                }
            }
        }        
        return super.acceptIgnoringTriggers(elem, thisFired);
    }

    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode node = super.getTreeNode();
        if (outputClient != null) {
            node.insert(outputClient.getTreeNode(), 0);
        }
        return node;
    }

    public void clearAllNodeReferences() {
        if (outputClient != null) {
            outputClient.clearAllNodeReferences();
        }
        super.clearAllNodeReferences();
    }
}
