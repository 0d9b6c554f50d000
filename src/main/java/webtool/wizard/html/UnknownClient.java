/*
 * Dispatches rules about malformed tags, which are represented by Unknown nodes. Qualifier names
 * are mapped to sub-clients that test the token's name, its value, its parent HTML node or
 * "isjsp". Acceptance records whether an Unknown is present and hands that flag on to
 * ParentClient. The constructor fixes wantsNull from the component's type list before calling
 * initializeEnforcers.
 */
package webtool.wizard.html;

import webtool.wizard.EnforcerClient;
import webtool.wizard.ParentClient;
import webtool.wizard.RuleCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.StringComponent;

/**
 * Dispatcher for unknown tags.
 */
public abstract class UnknownClient extends ParentClient {

    private static final String ISJSP = "isjsp";
    private static final String NAME = "name";
    private static final String PARENT = "parent";
    private static final String VALUE = "value";

    protected boolean wantsNull;

    /**
     * Looks up a qualifier for this client.
     */
    public EnforcerClient lookupClient(String str,
				       PropertyComponent c,
				       RuleCreator creator) {

	// Qualifiers are matched case-insensitively after a switch on the first character; an
	// unmatched name falls through to ParentClient's lookup rather than failing here.
	switch (str.charAt(0)) {
	case 'I': case 'i':
	    if (str.equalsIgnoreCase(ISJSP)) {
		return new IsJSPClient((BooleanComponent) c, creator);
	    }
	    break;
	case 'N': case 'n':
	    if (str.equalsIgnoreCase(NAME)) {
		return new UnknownNameClient((StringComponent) c,
				    creator);
	    }
	    break;
	case 'P': case 'p':
	    if (str.equalsIgnoreCase(PARENT)) {
		return new UnknownParentClient();
	    }
	    break;
	case 'V': case 'v':
	    if (str.equalsIgnoreCase(VALUE)) {
		return new UnknownValueClient((StringComponent) c,
				    creator);
	    }
	}

	return super.lookupClient(str, c, creator);
    }


    /**
     * Looks up a qualifier for this client.
     */
    public static EnforcerClient getClient(String str, PropertyComponent c, RuleCreator creator) {
	// Unlike lookupClient, this static lookup has no isjsp entry, and it returns null for an
	// unmatched name instead of deferring to a parent lookup.
	switch (str.charAt(0)) {
	case 'N': case 'n':
	    if (str.equalsIgnoreCase(NAME)) {
		return new UnknownNameClient((StringComponent) c,
                                             creator);
	    }
	    break;
	case 'P': case 'p':
	    if (str.equalsIgnoreCase(PARENT)) {
		return new UnknownParentClient();
	    }
	    break;
	case 'V': case 'v':
	    if (str.equalsIgnoreCase(VALUE)) {
		return new UnknownValueClient((StringComponent) c,
                                              creator);
	    }
	    break;
	}

	return null;
    }


    public UnknownClient(NodeComponent c, HTMLEnforcerCreator creator) {
    	super(c, creator);

	// With a null component, wantsNull keeps its default of false.
	if (c != null) {
	    // Check for an empty node list, and if so set
	    // wantsNull for the actual evaluation.
	    if (c.getTypes().size() == 0)
		wantsNull = true;
	    else
		wantsNull = false;
	}

	// Client-specific initialization
    	initializeEnforcers(c, this, creator);
    }

    /**
     * The cast expects an Unknown or null; a null node passes through and counts as having no
     * unknown token.
     */
    public Unknown getUnknown(Object node) {
	return (Unknown) node;
    }

    /**
     * @exception InterruptedException if another method
     *      throws an interrupted exception.
     */
    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
        Unknown unknown = getUnknown(node);

        boolean hit;
        // wantsNull inverts the test: an empty type list matches only when there is no Unknown,
        // and otherwise an Unknown must be present. For example, a null node with wantsNull false
        // gives hit false.
        if (wantsNull) {
            hit = (unknown == null);
        }
        else {
            hit = (unknown != null);
        }

	// The hit flag goes to ParentClient's two-argument version rather than being returned
	// directly.
	return super.acceptIgnoringTriggers(node, hit);
    }
}
