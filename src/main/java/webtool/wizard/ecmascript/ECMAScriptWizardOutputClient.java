package webtool.wizard.ecmascript;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

public class ECMAScriptWizardOutputClient extends ECMAScriptOutputClient {
    protected WizardOutput wizardOutput;

    /**
     * Constructor for ECMAScriptWizardOutputClient.
     * @param output
     * @param oc
     * @param creator
     * @param wo
     */
    public ECMAScriptWizardOutputClient(ECMAScriptEnforcer output, OutputComponent oc, RuleCreator creator, WizardOutput wo) {
        super(output, oc, creator);
        wizardOutput = wo;
    }

    /**
     * Messages are passed through without truncation.
     */
    protected String truncateMessage(String message) {
        // Messages are returned unchanged here, unlike the inherited truncation.
        return message;
    }

    /**
     * Report using the wizard version of UseOutput.
     */
    public void report(Object node, String text) throws InterruptedException {
        // The column is passed as -1, and the report goes to the wizard output rather than the
        // enforcer.
        wizardOutput.useOutput(node, output.getLine(node), -1, text);
    }
    
}
