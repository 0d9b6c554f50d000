package webtool.wizard;

import wizard.rule.NumberComponent;

/**
* Returns the number of hits collected by a SetClient.
*/
public final class SetCountClient extends NumberClient {
    private static final String NL_SET_COUNT_CLIENT = "SetCountClient";

    public SetCountClient(NumberComponent c, RuleCreator creator) {
        super(c, creator);
    }

    /**
     * Returns the number of hits of the given SetClient.
     */
    public Double getValue(Object node) {
        // The node must be a SetClient, or a ClassCastException is thrown. For example, 3 hits
        // gives 3.0.
        SetClient sc = (SetClient)node;
        return new Double((double)sc.hits.size());
    }

    /**
     * Prints "SetCountClient" when executed.
     */
    public void print() {
        System.out.println (NL_SET_COUNT_CLIENT);
    }
}
