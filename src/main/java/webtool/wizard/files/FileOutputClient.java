/*
 * Output client for file rules. It sends report messages to the FileEnforcer and resolves names
 * first through the superclass, then through the enforcer's lookup for the node.
 */
package webtool.wizard.files;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class FileOutputClient extends OutputClient
{
    protected FileEnforcer output;

    public FileOutputClient(FileEnforcer output, OutputComponent oc,
            RuleCreator creator)
    {
        super(oc, creator);
        this.output = output;
    }

    public void report(Object node, String message)
            throws InterruptedException
    {
        output.report(message);
    }

    protected String resolve(Object node, String s) throws NoValueException,
            InterruptedException
    {
        String ret = super.resolve(node, s);
        // Only a null result falls through to the enforcer's lookup. An empty string from the
        // superclass is returned unchanged.
        if (ret != null)
        {
            return ret;
        }
        return output.lookup(node, s);
    }
}
