package webtool.wizard.html;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;

import webtool.app.WebtoolConstants;
import webtool.wizard.NumberNodeProvider;
import webtool.wizard.RuleCreator;
import webtool.wizard.SetReferenceResolver;

import wizard.expr.NullExprException;
import wizard.expr.op.Variable;
import wizard.rule.NumberComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.SetReferenceReader;

/**
 * Base class for numeric enforcer clients.
 */
public
abstract
class SimpleNumberClient extends SimplePropertyClient {

    private static final String DOT_ZERO = ".0";
    private static final String STR_SHOULD_NEVER_GET =
	    WebtoolConstants.get("should.never.get.here");

    /**
     * The number component this client tests.
     */
    protected NumberComponent component;

    protected SetReferenceResolver resolver;

    /**
     * Creates a new client for the specified enforcer component.
     */
    public SimpleNumberClient(NumberComponent component,
			      RuleCreator creator) {
	super(component, creator);
	if (component != null) {
	    this.component = component;
	    // A resolver is made only when the expression contains set references; accept skips
	    // resolution while it stays null.
	    if(SetReferenceReader.hasSetReferences(component.getExpression())) {
		resolver = new SetReferenceResolver("", this);
	    }
	}
    }

    /**
     * Gets the value that this client computes for the specified node.
     */
    public abstract Double getValue(Object node) throws InterruptedException;

    /**
     * Gets a formatted string for the numeric value.
     */
    public static String toString(Double d) {
	// Drops a trailing ".0" so whole numbers print without a fraction: 3.0 gives "3", while 2.5
	// and 1.0E10 are left as they are.
	String ret = d.toString();
	if (ret.endsWith(DOT_ZERO)) {
	    ret = ret.substring(0, ret.length() - 2);
	}
	return ret;
    }

    public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
        Double value = getValue(node);
        if (!accept(value)) {
            return false;
        }

	// A null value reaches this point only for an empty expression, and the dispatcher then gets a
	// null provider.
	NumberNodeProvider provider = null;
	if (value != null) {
	    provider = new NumberNodeProvider(value, node);
	}

        return parentDispatcher.acceptSimple(provider);
    }

    /**
     * Test the double to see if it matches the component.
     **/
    public boolean accept(Double dValue) {

	// An empty expression accepts only a missing value, and a missing value fails any non-empty
	// expression.
	if (!component.getExpr().isEmpty() && dValue != null) {

	    // Test for NoValue.
	    if (dValue != null && dValue.isNaN()) {
		// NaN matches only when the whole expression is the literal NoValue.
		return component.getExpr().toString().equals("NoValue");
	    }

	    Enumeration variables = component.getVariables();

	    // Every variable named $$ is bound to the tested value before evaluation.
	    while (variables.hasMoreElements()) {
		Variable next = (Variable)variables.nextElement();
		if (next.getName().equals("$$"))
		    next.setValue(dValue);
	    }

	    /*
	     * Before we evaluate, We must check for set references
	     * in the variable names, to substitute their values.
	     * Let's search for all variables that aren't named $$,
	     * or even start with $.
	     */
	    if(resolver != null) {
		resolveSetReferences();
	    }
	    boolean value;
	    try {
		// The test passes only when the expression yields a value and that value is nonzero.
		value = component.getExpr().hasValue() &&
		    component.getExpr().getValue() != 0.0;
	    }
	    catch (NullExprException nee) {
		// Logged and treated as a rejection, not rethrown.
		AppLogger.firewall(STR_SHOULD_NEVER_GET + " " + nee.getMessage());
		value = false;
	    }

	    return value;
	}
	else
	    return (component.getExpr().isEmpty() && (dValue == null));
    }

    /**
     * Test the Integer to see if it matches the component.
     **/
    public boolean accept(Integer iValue) {
        // iValue must be non-null; it is widened to Double so integers follow the same rules.
        Double dValue = new Double(iValue.intValue());
        return accept(dValue);
    }

    /**
     * Resolves any set references to their value.
     */
    protected void resolveSetReferences() {
	Enumeration vars = component.getVariables();
	while(vars.hasMoreElements()) {
	    Variable currentVar = (Variable)vars.nextElement();
	    // Only names not starting with $ are resolved, so $$ keeps the tested value bound in
	    // accept.
	    if(!currentVar.getName().startsWith("$")) {
		resolver.reInit(currentVar.getName());
		String s_value = null;
		try {
		    s_value = resolver.resolve();
		}
		catch (SetReferenceException sre) {
		    AppLogger.logException(sre);
		}
		// A result that does not parse as a number is logged, and the variable keeps its earlier
		// value.
		try {
		    if (s_value != null) {
			currentVar.setValue(Double.valueOf(s_value));
		    }
		}
		catch (NumberFormatException nfe) {
		    AppLogger.logException(nfe);
		}
	    }
	}
    }
}
