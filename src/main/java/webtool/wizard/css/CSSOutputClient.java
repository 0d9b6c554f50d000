/*
 * Output client that sends rule reports and placeholder resolution through a CSSEnforcer.
 */
package webtool.wizard.css;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class CSSOutputClient extends OutputClient{
protected CSSEnforcer output;
    public CSSOutputClient (CSSEnforcer output, OutputComponent oc, RuleCreator creator)
    {
	super(oc,creator);
	this.output=output;
    }

    public void report(Object node, String message) throws InterruptedException
    {
        // The enforcer maps the node to a line number before the message is reported.
        output.report(output.getLine (node),message);
    }

    protected String resolve(Object node, String s) throws NoValueException,InterruptedException
    {
	// The superclass gets the first chance. The enforcer's lookup is consulted only when it
	// returns null, so the superclass wins for names that both can resolve.
	String ret=super.resolve(node,s);
	if (ret!=null)
	    return ret;
	else
	    return output.lookup(node,s);
    }
}
