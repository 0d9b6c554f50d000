/*
 * Sends reports to a WizardOutput, using the line from the enforcer and a start column shifted
 * according to the scriptlet type.
 */
package webtool.wizard.serverpage;

import com.ellelia.textparser.TextNode;

import webtool.serverpage.Scriptlet;
import webtool.serverpage.ServerPageConstants;
import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

public class ServerPageWizardOutputClient extends ServerPageOutputClient
  implements ServerPageConstants
{
  protected WizardOutput wizardOutput;

  public ServerPageWizardOutputClient(ServerPageEnforcer output,
    OutputComponent oc, RuleCreator creator, WizardOutput wo)
  {
    super(output, oc, creator);
    wizardOutput = wo;
  }

  /**
   * Returns the message as is, without shortening it.
   */
  protected String truncateMessage(String message)
  {
    return message;
  }

  public void report(Object node, String message)
    throws InterruptedException
  {
    // The node must be a Scriptlet, as both casts require. Type 1 adds one to the column and type
    // 3 adds two, so a type 3 node starting at column 5 reports column 7.
    int col = ((TextNode)node).getStartColumn();
    switch (((Scriptlet)node).getType())
    {
      case 1:
        col++;
        break;
      case 3:
        col += 2;
        break;
      default:
        break;
    }
    wizardOutput.useOutput(node, output.getLine(node),
      col, message);
  }
}
