/*
 * Forwards rule output to the VBScript enforcer found through the given enforcer, so the reported
 * text is checked by VBScript rules.
 */
package webtool.wizard.text;

import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardOutput;

/**
 * VBScriptOutput
 */
public class VBScriptOutput implements WizardOutput {
  GenericEnforcer enforcer;
  
  /**
   * The constructor
   */
  public VBScriptOutput(GenericEnforcer anEnforcer) {
    enforcer = anEnforcer;
  }
  
  /**
   * Use the output block
   */
  public void useOutput(Object node, int line, int col, String text) throws InterruptedException {
    VBScriptEnforcer engine = (VBScriptEnforcer)enforcer.getEnforcer( VBScriptEnforcer.class );
    // Output is dropped when no VBScript enforcer is found or none of its rules is enabled.
    if (engine==null)
      return;
    if (!engine.hasEnabledRules())
      return;
    engine.dispatchApply( enforcer.currUsable(), line, col, text);
  }
}
