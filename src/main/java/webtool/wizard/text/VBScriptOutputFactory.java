/*
 * Factory named VBScript that wraps the calling enforcer in a VBScriptOutput; it keeps no state,
 * and each call returns a new object.
 */
package webtool.wizard.text;

import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardOutput;
import webtool.wizard.WizardOutputFactory;

import wizard.rule.OutputComponent;

/**
 * VBScriptOutputFactory
 * 
 * 
 */
public class VBScriptOutputFactory implements WizardOutputFactory {
  private static final String NL_VBSCRIPT = "VBScript";

  public String getWizardOutputFactoryName() {
    return NL_VBSCRIPT;
  }

  public WizardOutput createWizardOutput(GenericEnforcer enforcer, OutputComponent oc) {
    return new VBScriptOutput(enforcer);
  }
}
