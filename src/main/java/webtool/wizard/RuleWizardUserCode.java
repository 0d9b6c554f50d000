package webtool.wizard;

import com.ellelia.net.PartialURL;

/**
 * RuleWizardUserCode is the superclass of the dynamically
 * generated user code classes. It contains methods to extract
 * strings, integers, and booleans from clients. It also contains
 * a method to obtain the PartialURL for a given asset property.
 */

public abstract class RuleWizardUserCode {

    private static final String NL_NULL = "<null>";

    /**
     * Creates a RuleWizardUserCode.
     */
    protected RuleWizardUserCode() {
    }

    /**
     * Returns the string from the StringClient for the given node and name,
     * or "&lt;null&gt;" if there is no such client.
     */
    protected String getString (Object node, String uri, RuleCreator creator) {
        EnforcerClient ec = getClient(node, uri, creator);
        // "<null>" is returned both when there is no client and when the client is not a
        // StringClient. Callers cannot tell these cases apart from a real "<null>" string value.
        String result = NL_NULL;
        if (ec != null && ec instanceof StringClient) {
            result = ((StringClient)ec).getString(node);
        }
        return result;
    }

    protected boolean getBoolean (Object node, String uri, RuleCreator creator) {
        EnforcerClient ec = getClient(node, uri, creator);
        // Defaults to false when there is no client or the client is not a BooleanClient.
        boolean result = false;

        if (ec != null && ec instanceof BooleanClient) {
            result = ((BooleanClient)ec).getValue(node);
        }
        return result;
    }

    /**
     * Returns the integer value of the NumberClient for the given node and
     * name, or 0 if there is no such client or it has no value.
     */
    protected int getInteger (Object node, String uri, RuleCreator creator)
                                               throws InterruptedException {
        EnforcerClient ec = getClient(node, uri, creator);

        // instanceof is false for null, so a missing client also gives 0.
        if (ec instanceof NumberClient) {
            NumberClient nc = (NumberClient) ec;
            Double value = nc.getValue(node);

            if (value != null) {
                // intValue truncates toward zero: 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and
                // values beyond the int range are clamped to Integer.MIN_VALUE or MAX_VALUE.
                return value.intValue();
            }
        }
        return 0;
    }


    /**
     * Returns the PartialURL from the URLClient for the given node and name,
     * or null if there is no such client.
     */
    protected PartialURL getURL(Object node, String uri, RuleCreator creator) {
        EnforcerClient ec = getClient(node, uri, creator);
        PartialURL result = null;

        if ((ec != null) && (ec instanceof URLClient)) {
            result = ((URLClient)ec).getURL(node);
        }
        return result;
    }

    /**
     * Returns null when there is no client or it is not a NodeClient.
     */
    protected Object getNode(Object node, String uri, RuleCreator creator) {
        EnforcerClient ec = getClient(node, uri, creator);
        Object result = null;

        if ((ec != null) && (ec instanceof NodeClient)) {
            result = ((NodeClient)ec).getNode(node);
        }
        return result;
    }

    // ------------------------------------------------------------------------
    // Abstract methods
    // ------------------------------------------------------------------------

    /**
     * Returns the client stored by the given static label.
     */
    public abstract EnforcerClient getClient (Object node, String uri, RuleCreator creator);

    public abstract boolean accept(Object node);
}
