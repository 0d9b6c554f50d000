package webtool.wizard;

import wizard.rule.CollectorComponent;
import wizard.rule.SetComponent;

/**
 * Client for a CollectorComponent; behaves as a SetClient.
 *
 */
public class CollectorClient extends SetClient {
    private static final String NL_COLLECTOR_CLIENT = "CollectorClient";

    public CollectorClient(CollectorComponent cc, RuleCreator creator) {
        // The cast through Object compiles regardless of type. It throws ClassCastException unless
        // cc is also a SetComponent.
        super((SetComponent) cc, creator);
    }

    @Override
    public void print() {
        System.out.println(NL_COLLECTOR_CLIENT);
    }
}
