package webtool.wizard;

import wizard.node.NodeDictionary;
import wizard.rule.OutputComponent;

/**
 * Each OutputComponent gets its own WizardOutput from getWizardOutput; getDictionary returns the
 * NodeDictionary in use.
 */
public interface WizardEnforcer {
  /**
   * Returns an instance of WizardOutput based on the
   * passed in OutputComponent.
   * 
   * @param c  an OutputComponent
   * @return  an instance of WizardOutput
   * @see wizard.rule.OutputComponent
   */
  WizardOutput getWizardOutput(OutputComponent c);

  Object getExposedNode(Object node);

  NodeDictionary getDictionary();
}
