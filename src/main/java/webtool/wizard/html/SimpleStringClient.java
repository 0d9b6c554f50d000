package webtool.wizard.html;

import com.ellelia.regex.BadRegExException;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;
import webtool.wizard.EnforcerClient;
import webtool.wizard.RuleCreator;
import webtool.wizard.SetReferenceResolver;
import webtool.wizard.StringNodeProvider;

import wizard.rule.NumberComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.SetReferenceReader;
import wizard.rule.StringComponent;

/**
 * Base class for string enforcer clients.
 */
public
abstract
class SimpleStringClient extends SimplePropertyClient {

    private static final String STR_NULL = WebtoolConstants.get("null");
    private static final String AS_NUMBER = "asNumber";

    static final String empty = "";

    /**
     * If true, then negate the output of the pattern.
     */

    protected boolean negate = false;
    protected boolean ignoreCase = false;

    protected StringComponent component = null;
    protected String expression = null;

    protected SetReferenceResolver resolver = null;

    /**
     * Creates a new client for the specified String component.
     */
    public SimpleStringClient(StringComponent c, RuleCreator creator) {
	super(c, creator);

	if (c != null) {
	    expression = c.getExpression();
	    negate = c.getNegatePattern();
	    ignoreCase = c.getIgnoreCase();
	}
	component = c;

	// A resolver is made only when the expression contains set references.
	if(SetReferenceReader.hasSetReferences(expression)) {
	    resolver = new SetReferenceResolver(expression, this);
	}

    }

    /**
     * Gets the String that this client computers for the specified node.
     */
    public abstract String getString(Object node);

    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
        String string = getString(node);
        if (!accept(string)) {
            return false;
        }

        return parentDispatcher.acceptSimple(new StringNodeProvider(string, node));
    }

    /**
     * Test the string to see if it matches the component.
     **/

    public boolean accept(String string) {
	// The pattern is rebuilt from the resolver before every test, so it reflects the current set
	// values.
	if (resolver != null)
	    resolveSetReferences();

	// no strings supplied in the pattern field
	if (component.getPattern() == null) {
	    // a null string meets the no-strings requirement
	    if (string == null)
		return !negate;
	    // a non-null string means we are not interested
	    return negate;
	}

	// a null string does not match anything
	if (string == null)
	    return false;

	// the string MUST match the pattern 
	boolean accepted = component.getPattern().search(string);

	// negate only flips a real match result; a null string tested against a pattern was already
	// rejected above, whatever negate says.
	return negate ? !accepted : accepted;
    }

    protected void printPattern() {
 	if (component.getPattern() == null) {
	    System.out.println(STR_NULL);
	}
	else {
	    System.out.println(component.getPattern());
	}
    }

    /**
     * Failures are logged and not rethrown, so accept goes on with whatever pattern the component
     * then holds.
     */
    public void resolveSetReferences() {
	try {
	    component.setPattern(resolver, ignoreCase);
	}
	catch (SetReferenceException sre ) {
	    AppLogger.logException(sre);
	}
	catch (BadRegExException bre) {
	    AppLogger.logException(bre);
	}

    }
    public EnforcerClient lookupClient(String str, PropertyComponent c, RuleCreator creator) {
	// The asNumber qualifier, in any letter case, yields a number client; c is cast and must be a
	// NumberComponent.
	if (str.equalsIgnoreCase(AS_NUMBER)) {
	    return creator.createNumberClient((NumberComponent) c);
	}
	else {
	    return super.lookupClient(str, c, creator);
	}
    }
}
