/*
 * Sends rule output for byte nodes to the BinaryEnforcer. Each node is mapped to a line, and
 * placeholder names the parent class cannot resolve are looked up through the enforcer.
 */
package webtool.wizard.binary;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class BinaryOutputClient extends OutputClient
{
	protected BinaryEnforcer output;
	
	public BinaryOutputClient(BinaryEnforcer output, OutputComponent oc, RuleCreator creator)
	{
		super(oc, creator);
		this.output = output;
	}
	
	public void report(Object node, String message) throws InterruptedException
	{
		output.report(output.getLine(node), message);
	}
	
	protected String resolve(Object node, String s)
		throws NoValueException, InterruptedException
	{
		String ret = super.resolve(node, s);
		// A null from the parent means it could not resolve the name, so the enforcer's lookup is
		// tried next.
		if (ret != null)
			return ret;
		else
			return output.lookup(node, s);
	}
}
