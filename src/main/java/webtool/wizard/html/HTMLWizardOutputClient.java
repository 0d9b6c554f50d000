package webtool.wizard.html;

import webtool.wizard.RuleCreator;
import webtool.wizard.WizardOutput;

import wizard.rule.OutputComponent;

/**
 * Used to process output values that are HTML-related and happen during wizard.
 *
 * We use WizardOutput as the output after each analysis to hold the messages.
 *
 * This class overrides the report method to do some more processing, and passes
 * all the other requests to super class to process.
 */
public class HTMLWizardOutputClient extends HTMLOutputClient
{
    protected WizardOutput wizardOutput;

    public HTMLWizardOutputClient(HTMLEnforcer output,
                                  OutputComponent oc,
                                  RuleCreator creator,
                                  WizardOutput wo)
    {
        super(output, oc, creator);
        wizardOutput = wo;
    }

    /**
     * The message is not truncated here.
     */
    protected String truncateMessage(String message)
    {
        // Wizard output keeps the full message, so this override returns it unchanged.
        return message;
    }

    /**
     * Passes the message to WizardOutput together with the line number
     * obtained from the HTMLEnforcer.
     */
    public void report(Object node, String message) throws InterruptedException
    {
        // Messages go to WizardOutput rather than HTMLEnforcer.report, with the line number taken
        // from the enforcer for this node.
        wizardOutput.useOutput(node, output.getLine(node),
                               -1, message);
    }

}
