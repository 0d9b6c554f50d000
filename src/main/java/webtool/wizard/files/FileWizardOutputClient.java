package webtool.wizard.files;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

public class FileWizardOutputClient extends FileOutputClient {
  protected WizardOutput wizardOutput;

  public FileWizardOutputClient(FileEnforcer output, OutputComponent ownerComponent, RuleCreator ruleCreator, WizardOutput wizardOutput){
    super(output, ownerComponent, ruleCreator);
    this.wizardOutput = wizardOutput;
  }
  
  /**
   * Messages are passed on without truncation.
   * @param message
   * @return the message unchanged
   */  protected String truncateMessage(String message) {
    return message;
  }
  
  /** 
   * Inform this object that a problem was found.
   * @param element The object that has the problem.
   * @param message An explanation of the problem.
   */
  public void report(Object element, String message) throws InterruptedException {
    // Every report goes straight to the wizard output, with the element's line taken from the
    // enforcer output and -1 passed in the following position.
    wizardOutput.useOutput(element, output.getLine(element), -1, message);
  }
}
