package webtool.wizard;

import com.ellelia.regex.BadRegExException;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;

import wizard.rule.NumberComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.SetReferenceReader;
import wizard.rule.StringComponent;

/**	Base class for clients over java.lang.String.  All functionality for
 *	matching via a regular expression is located here.
 *
 */

public abstract class StringClient extends ParentClient {
   private static final String STR_NULL = WebtoolConstants.get("null");
   private static final String NL_AS_NUMBER = "asNumber";
   /** a general empty string */
   static final String empty = "";
 /** Negate rules pattern boolean */
	protected boolean negate                             = false;
   /** Whether the pattern ignores case */
   protected boolean ignoreCase                         = false;
 /** The source component of the current StringClient. */
	protected StringComponent component                  = null;
 /** A string with a RegularExpression compatible format */
	protected String expression                          = null;
 /** A resolver for SetReference patterns */
	protected SetReferenceResolver resolver              = null;

	public StringClient(StringComponent c, RuleCreator creator) {
      super(c, creator);
		if (c != null) {
			expression = c.getExpression();
			negate     = c.getNegatePattern();
			ignoreCase = c.getIgnoreCase();
		}
		component  = c;
		// A resolver exists only when the expression has set references; the pattern is then
		// rebuilt on every accept.
		if (SetReferenceReader.hasSetReferences(expression)) {
			resolver = new SetReferenceResolver(expression, this);
		}
      initializeEnforcers(c, this, creator);
	}

	/**	Retrieves the string to be used for comparison from the given node.
	 *
	 *	@param node	the node from which to retrieve the string
	 *	@return	the string for comparisons from the given node
	 */

	public abstract String getString(Object node);

	/**	Retrieve the string to be used in comparison, and call the sub
	 *	clients to determine whether or not to keep parsing.
	 *
	 *	@param 	node	the node to consider
	 *	@return	 		the return value of the subclients
	 */

	public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
		String value     = getString(node);
		boolean thisFired = accept(value);

		// A non-matching string still continues when there is a set client, passed with thisFired
		// false.
		if (!thisFired && setClient == null)
			return false;

		// The provider turns a null string into "" while keeping the original node reachable.
		return super.acceptIgnoringTriggers(new StringNodeProvider(value, node), thisFired);
	}

	/**	Compares the string against the component's pattern.
	 *
	 *	@param f	the string to use
	 *	@return	true if the string matches (respecting negation), false otherwise
	 */

	public boolean accept(String f) {
		// Resolved before the pattern is read, because set contents can change between calls.
		if (resolver != null)
			resolveSetReferences();

		// With no pattern, only a null string matches, and negation flips that.
		if (component.getPattern() == null)
			return (f == null) ? !negate : negate;
		// A null string never matches a pattern, even when negated.
		if (f == null) {
			return false;
		}

		return component.getPattern().search(f) ? !negate : negate;
	}

	protected void printPattern() {
		if (component.getPattern() == null)
			System.out.println(STR_NULL);
		else
			System.out.println(component.getPattern());
	}

	/**	Resolve any references to sets
	 */

	public void resolveSetReferences() {
		try{
			component.setPattern(resolver,ignoreCase);
		}catch(SetReferenceException sre){
			// Failures are only logged, and accept continues with whatever pattern the component
			// holds.
			AppLogger.logException(sre);
		}catch(BadRegExException bre){
			AppLogger.logException(bre);
		}
	}
   
   public EnforcerClient lookupClient(String str, PropertyComponent c,
                                      RuleCreator creator) {
		// "asNumber", in any case, reads the string as a number; c must then be a NumberComponent.
		if (str.equalsIgnoreCase(NL_AS_NUMBER)) {
			return creator.createNumberClient((NumberComponent)c);
		}
		return super.lookupClient(str, c, creator);
	}

}
