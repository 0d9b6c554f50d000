/*
 * Binds an output component for C# rules to the rule creator that built it, through the inherited
 * OutputClient constructor.
 */
package webtool.wizard.csharp;

import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class CSharpOutputClient extends OutputClient {

	public CSharpOutputClient(OutputComponent oc, RuleCreator creator) {
		super(oc, creator);
	}

	public void report(Object node, String message) throws InterruptedException {
	}
}
