package webtool.wizard.text;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

/**
 * TextWizardOutputClient
 * 
 * 
 * 
 */
public class TextWizardOutputClient extends TextOutputClient {
  protected WizardOutput wizardOutput;

  /**
   * The constructor
   */
  public TextWizardOutputClient(TextEnforcer output, OutputComponent oc, RuleCreator creator, WizardOutput wizard) {
    super(output, oc,creator);
    this.wizardOutput = wizard;
  }
  
  /**
   * To reimplement by the daughters.
   * \n must NOT be replaced.
   */
  protected String truncateMessage(String message) {
    // Returns the message unchanged, so embedded newlines survive.
    return message;
  }  

  /**
   * To reimplement by the daughters
   */
  public void report(Object node, String s) throws InterruptedException {
    // Sends reports to wizardOutput instead of the enforcer, passing the enforcer's line for the
    // node and -1 as the column.
    wizardOutput.useOutput(node, output.getLine(node), -1, s);
  }
}
