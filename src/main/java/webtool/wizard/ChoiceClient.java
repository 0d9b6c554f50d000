package webtool.wizard;

import wizard.rule.ChoiceComponent;

//Client responsible for testing node values against a list of choices.
public abstract class ChoiceClient extends ParentClient {
    protected String[] choices;

    /**
     * choices stays null when the component is null.
     */
    public ChoiceClient(ChoiceComponent c, RuleCreator creator) {
        super(c, creator);
        if (c != null) {
            choices = c.getValues();
        }
        initializeEnforcers(c, this, creator);
    }

    // returns the choice that matches the value for node
    public abstract String getMatch(Object node);

    /**
     * A null match means this client did not fire. When a set client exists, the null match is
     * still forwarded, wrapped with the node.
     */
    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
        String match = getMatch(node);
        boolean thisFired = match != null;
        if (!thisFired && setClient == null)
            return false;
        return super.acceptIgnoringTriggers(new StringNodeProvider(match, node), thisFired);
    }
}
