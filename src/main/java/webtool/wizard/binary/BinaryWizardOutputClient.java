/*
 * Sends the output of a rule to a WizardOutput rather than to the enforcer's own report.
 */
package webtool.wizard.binary;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

public class BinaryWizardOutputClient extends BinaryOutputClient
{
	protected WizardOutput wizardOutput;
	
	public BinaryWizardOutputClient(BinaryEnforcer output, OutputComponent oc, RuleCreator creator, WizardOutput wo)
	{
		super(output, oc, creator);
		wizardOutput = wo;
	}
	
	protected String truncateMessage(String message)
	{
		// Returns the message unchanged, without shortening it.
		return message;
	}
	
	public void report(Object node, String text) throws InterruptedException
	{
		// Passes the node, its line from the enforcer, -1 for the remaining position argument, and
		// the text.
		wizardOutput.useOutput(node, output.getLine(node), -1, text);
	}
}
