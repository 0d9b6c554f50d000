/*
 * Abstract client that tests a node's boolean value against the expected value taken from its
 * component. acceptIgnoringTriggers gets the value from the subclass's getValue and compares it
 * with match. It then passes the value and node to the parent as a BooleanNodeProvider, unless the
 * test failed and there is no setClient.
 */
package webtool.wizard;

import wizard.rule.BooleanComponent;

public abstract class BooleanClient extends ParentClient {
    private static final String NL_BOOLEAN_CLIENT = "BooleanClient = ";

    protected boolean match;

    public BooleanClient(BooleanComponent c, RuleCreator creator) {
        super(c, creator);
        // With a null component, match keeps its default of false.
        if (c != null) {
            this.match = c.getValue();
        }
        initializeEnforcers(c, this, creator);
    }

    // returns the boolean value for the node
    public abstract boolean getValue(Object node);

    @Override
    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
        boolean value = getValue(node);
        boolean thisFired = accept(value);
        // Without a setClient a failed match ends here; otherwise the parent still sees the node
        // along with the failed flag.
        if (!thisFired && setClient == null)
            return false;
        return super.acceptIgnoringTriggers(new BooleanNodeProvider(new Boolean(value), node), thisFired);
    }

    public boolean accept(boolean value) {
        if (value == match) {
            return true;
        }
        return false;
    }

    public void print() {
        System.out.println(NL_BOOLEAN_CLIENT + match);
    }
}
