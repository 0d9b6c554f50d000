/*
 * Tests the URL of an HTML node against an enforcer component. The static getClient turns a
 * qualifier name such as "host" or "port" into a URL sub-client. Acceptance either checks that the
 * node has no URL, or hands a URL that is present to the parent dispatcher set by acceptDispatch.
 */
package webtool.wizard.html;

import com.ellelia.net.PartialURL;

import webtool.wizard.EnforcerClient;
import webtool.wizard.RuleCreator;
import webtool.wizard.URLFilenameClient;
import webtool.wizard.URLHostClient;
import webtool.wizard.URLPortClient;
import webtool.wizard.URLProtocolClient;
import webtool.wizard.URLReferenceClient;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * Base class for URL enforcer clients.
 */
public
abstract
class SimpleURLClient extends SimplePropertyClient {

    private static final String FILENAME = "filename";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String PROTOCOL = "protocol";
    private static final String REFERENCE = "reference";

    protected boolean wantsNull;

    /**
     * Looks up a qualifier for this client.
     */
    public static EnforcerClient getClient(String str, RuleComponent comp,
					   RuleCreator creator) {
	// An empty qualifier is rejected first, because charAt(0) below would otherwise throw
	// StringIndexOutOfBoundsException.
	if (str.length() == 0) {
	    throw new IllegalArgumentException(str);
	}
	// The first character picks the branch before the case-insensitive comparison, so "Port"
	// reaches the 'P' branch and matches PORT, while "pattern" breaks out to the throw below. The
	// component is cast to the type each sub-client needs, so a mismatched component raises
	// ClassCastException.
	switch (str.charAt(0)) {
	case 'F': case 'f':
	    if (str.equalsIgnoreCase(FILENAME)) {
		return new URLFilenameClient((StringComponent) comp,
					     creator);
	    }
	    break;
	case 'H': case 'h':
	    if (str.equalsIgnoreCase(HOST)) {
		return new URLHostClient((StringComponent) comp,
					 creator);
	    }
	    break;
	case 'P': case 'p':
	    if (str.equalsIgnoreCase(PORT)) {
		return new URLPortClient((NumberComponent) comp,
					 creator);
	    }
	    else if (str.equalsIgnoreCase(PROTOCOL)) {
		return new URLProtocolClient((StringComponent) comp,
					     creator);
	    }
	    break;
	case 'R': case 'r':
	    if (str.equalsIgnoreCase(REFERENCE)) {
		return new URLReferenceClient((StringComponent) comp,
					      creator);
	    }
	    break;
	}
	throw new IllegalArgumentException(str);
    }

    /**
     * Creates a new client for the specified enforcer component.
     */
    public SimpleURLClient(NodeComponent c, RuleCreator creator) {
	super(c, creator);

	// A null type list leaves wantsNull false; only a non-null list with zero entries makes the
	// rule match nodes that have no URL.
	if (c != null && c.getTypes() != null &&
		c.getTypes().size() == 0) {
	    wantsNull = true;
	} else {
	    wantsNull = false;
	}

    }

    /**
     * Gets the URL that this client computes for the specified node.
     */
    public abstract PartialURL getURL(Object node);

    public void printDetails() {
    }

    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
        PartialURL inURL = getURL(node);

        // When wantsNull is set, the result is decided here from whether a URL exists, and the
        // dispatcher is never consulted.
        if (wantsNull) {
            // An empty type list only tests for no url.
            if (inURL == null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            if (inURL == null) {
                return false;
            }
        }

        // parentDispatcher is assigned in acceptDispatch, which then calls this method, so that
        // path must come first.
        return parentDispatcher.acceptSimple(inURL);
    }
}
