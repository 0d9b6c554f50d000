/*
 * Registers JavaScript as a wizard output kind under the name "JavaScript". On every request it
 * creates a new JavaScriptOutput bound to the given enforcer, so parsed scripts reach that
 * enforcer's ECMAScript rules.
 */
package webtool.wizard.ecmascript;

import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardOutput;
import webtool.wizard.WizardOutputFactory;

import wizard.rule.OutputComponent;

/**
 * The Factory for creating Wizard Output objects for JavaScript
 */
public class JavaScriptOutputFactory implements WizardOutputFactory
{
    private static final String NL_JAVASCRIPT = "JavaScript"; //$NON-NLS-1$

    public String getWizardOutputFactoryName()
    {
        return NL_JAVASCRIPT;
    }

    public WizardOutput createWizardOutput(GenericEnforcer enforcer,
            OutputComponent oc)
    {
        return new JavaScriptOutput(enforcer);
    }
}
