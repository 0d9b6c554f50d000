/*
 * Output factory registered under the localized dispatch name. Each call makes a new
 * DispatchOutput for the enforcer and ignores the output component. The enforcer must be a
 * DispatchProvider, or construction throws.
 */
package webtool.wizard;

import webtool.app.WebtoolConstants;

import wizard.rule.OutputComponent;

/**
 * WizardOutputFactory that creates DispatchOutput instances for a GenericEnforcer.
 */
public class DispatchOutputFactory implements WizardOutputFactory {
    private static final String STR_DISPATCH = WebtoolConstants.get("dispatch");

    public String getWizardOutputFactoryName() {
        return STR_DISPATCH;
    }

    public WizardOutput createWizardOutput(GenericEnforcer enforcer, OutputComponent oc) {
        return new DispatchOutput(enforcer);
    }
}
