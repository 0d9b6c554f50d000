package webtool.wizard;

import wizard.rule.OutputComponent;

/**
 * A factory to construct WizardOutput objects.
 *
 */
public interface WizardOutputFactory {

  /**
   * @return The name of this factory.
   */
  String getWizardOutputFactoryName();
  
  /**
   * Creates a new instance of WizardOutput.
   * @param enforcer The wizard enforcer that will use the created output.
   * @param c The output component.
   * @return A new wizard output instance.
   */
  WizardOutput createWizardOutput(GenericEnforcer enforcer, OutputComponent c);
}
