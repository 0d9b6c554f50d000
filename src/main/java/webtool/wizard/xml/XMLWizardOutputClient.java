/*
 * Routes rule reports to a WizardOutput, pairing each node with the line number the enforcer
 * reports for that node.
 */
package webtool.wizard.xml;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

public class XMLWizardOutputClient extends XMLOutputClient {

    protected WizardOutput wizardOutput;

    public XMLWizardOutputClient(XMLEnforcer output, OutputComponent oc, RuleCreator creator, WizardOutput wo) {
        super(output, oc, creator);

        wizardOutput = wo;

    }

    /**
     * Returns the message unchanged, so no report text is shortened.
     */
    protected String truncateMessage(String message) {
        return message;
    }

    public void report(Object node, String message) throws InterruptedException {

        wizardOutput.useOutput(node, output.getLine(node), -1, message);

    }

}
