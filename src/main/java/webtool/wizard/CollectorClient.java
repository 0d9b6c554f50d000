/*
 * Client for a collector component that behaves exactly as a SetClient, differing only in its
 * printed name.
 */
package webtool.wizard;

import wizard.rule.CollectorComponent;

/**
 * Client for a CollectorComponent; behaves as a SetClient.
 *
 */
public class CollectorClient extends SetClient {
    private static final String NL_COLLECTOR_CLIENT = "CollectorClient";

    public CollectorClient(CollectorComponent cc, RuleCreator creator) {
        super(cc, creator);
    }

    @Override
    public void print() {
        System.out.println(NL_COLLECTOR_CLIENT);
    }
}
