/*
 * Variant of CSSOutputClient that sends reports to a WizardOutput instead of to the enforcer.
 */
package webtool.wizard.css;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

public class CSSWizardOutputClient extends CSSOutputClient{
protected WizardOutput wizardOutput;

public CSSWizardOutputClient(CSSEnforcer output, OutputComponent oc,RuleCreator creator, WizardOutput wo){
    super(output,oc,creator);
    wizardOutput=wo;
}

/**
 * Returns the message unchanged, with no truncation.
 */
protected String truncateMessage(String message)
{
    return message;
}


public void report(Object node, String text) throws InterruptedException
    {
        // The line comes from the enforcer and the offset is -1. CSSOutput.useOutput works from
        // the line alone.
        wizardOutput.useOutput(node,output.getLine(node),-1,text);
    }
}
