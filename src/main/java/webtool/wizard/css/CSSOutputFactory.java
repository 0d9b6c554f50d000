/*
 * Registers the CSS wizard output under the name "CSS" and builds a CSSOutput that wraps the
 * supplied GenericEnforcer.
 */
package webtool.wizard.css;

import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardOutput;
import webtool.wizard.WizardOutputFactory;

import wizard.rule.OutputComponent;

/**
 * Factory that creates the CSS wizard output.
 */
public class CSSOutputFactory implements WizardOutputFactory {
    private static final String NL_CSS = "CSS";

    // WizardOutputFactory methods

    public String getWizardOutputFactoryName() {
	return NL_CSS;
    }

    public WizardOutput createWizardOutput (GenericEnforcer enforcer, OutputComponent oc) {
	return new CSSOutput (enforcer);
    }
}
