/*
 * Resolves strings first through the base output client and then through the enforcer's lookup,
 * and sends reports through ServerPageEnforcer.report.
 */
package webtool.wizard.serverpage;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

public class ServerPageOutputClient extends OutputClient
{
  protected ServerPageEnforcer output;

  public ServerPageOutputClient(ServerPageEnforcer output, OutputComponent oc, RuleCreator creator)
  {
    super(oc, creator);
    this.output = output;
  }

  /**
   * A non-null result from the base class wins; only null falls through to the enforcer's lookup.
   */
  protected String resolve(Object node, String str) throws NoValueException, InterruptedException
  {
    String ret = super.resolve(node, str);
    if (ret != null)
    {
      return ret;
    }
    return output.lookup(node, str);
  }

  public void report(Object node, String message) throws InterruptedException
  {
    ServerPageEnforcer.report(node, message, output);
  }
}
