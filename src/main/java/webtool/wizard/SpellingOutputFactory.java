/*
 * Factory, listed under a localized spelling name, that makes a spelling output for the given
 * enforcer; the output component argument is not consulted.
 */
package webtool.wizard;

import webtool.app.WebtoolConstants;

import wizard.rule.OutputComponent;

public class SpellingOutputFactory implements WizardOutputFactory {
   private static final String STR_SPELLING = WebtoolConstants.get("spelling");

   public SpellingOutputFactory() {}

   public String getWizardOutputFactoryName() {
      return STR_SPELLING;
   }

   public WizardOutput createWizardOutput(GenericEnforcer enforcer, OutputComponent oc) {
      return new SpellingOutput(enforcer);
   }
}
