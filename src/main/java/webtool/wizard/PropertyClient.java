/*
 * Owns the optional set client and ends the acceptance chain of the client classes. The
 * constructor creates the set client for an enabled set component. acceptIgnoringTriggers adds
 * fired nodes to the set and produces the final answer without calling further up.
 */
package webtool.wizard;

import javax.swing.tree.DefaultMutableTreeNode;

import wizard.rule.PropertyComponent;
import wizard.rule.SetComponent;

public abstract class PropertyClient extends EnforcerClient {

    /** add-set facility **/
    protected SetClient setClient;
    
    public PropertyClient() {
        super();
    }

    public PropertyClient(final PropertyComponent component, final RuleCreator creator) {
        super(component, creator);
        
        if (component != null) {    
            // add-set methods
            SetComponent setComp = component.getSetComponent();
            if (setComp != null && setComp.isEnabled()) {
                // The creator must return a SetClient for a set component, or this cast throws
                // ClassCastException.
                setClient = (SetClient) creator.createClient(setComp);
            }
        }
    }
    
    final public SetClient getSetClient() {
        return setClient;
    }

    protected boolean acceptIgnoringTriggers(final Object elem, boolean thisFired) throws InterruptedException {
        if (setClient != null) {
            // A null element is not added, even when it fired.
            if (thisFired && elem != null) {
                setClient.add(elem); 
            }
        }
        // The result is true when the node fired or a set client exists, so an unfired node still
        // passes when a set is present.
        if (!thisFired && setClient == null) {
            return false;
        }
        return true;
    }

    public DefaultMutableTreeNode getTreeNode() {
        DefaultMutableTreeNode node = super.getTreeNode();
        if (setClient != null) {
            node.insert(setClient.getTreeNode(), 0);
        }
        return node;
    }

    public void clearAllNodeReferences() {
        if (setClient != null) {
            setClient.clearAllNodeReferences();
        }
        super.clearAllNodeReferences();
    }
    
}
