/*
 * Offers each token in a linked chain, from the given head onward, to the target client while
 * ignoring triggers; a null head does nothing.
 */
package webtool.wizard.csharp;

import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;

import wizard.parsers.java.scanner.Token;

public class CSharpSingleEnforcer extends SingleEnforcer {

	public CSharpSingleEnforcer(EnforcerClient client) {
		super(client);
	}

	/* (non-Javadoc)
	 * @see webtool.wizard.SingleEnforcer#search(java.lang.Object)
	 */
	public void search(Object inData) throws InterruptedException {
		// Input that is not a Token fails here with ClassCastException.
		Token current= (Token) inData;

		while (current != null) {
			getTarget().acceptIgnoringTriggers(current);
			current= current.next();
		}
	}

}
