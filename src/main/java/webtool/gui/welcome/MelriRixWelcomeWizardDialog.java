/*
 * Dialog for the project wizard that also holds the tool chosen during project creation;
 * ScanActionState stores the static analysis tool here through ProjectCreatorWizard before handing
 * the panel to ProjectCreator.
 */
package webtool.gui.welcome;

import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.tool.Tool;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webtool.gui.ProjectCreatorWizard;

public class MelriRixWelcomeWizardDialog extends WelcomeWizardDialog implements ReadyIndicatingWizard , ProjectCreatorWizard
{
    private Tool attachedTool;

    public MelriRixWelcomeWizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory)
    {
        super(parent, title, wizardModel, factory, true);
    }

    
    public JDialog getWizard() {
        return this;
    }

    public void setAttachedTool(Tool attachedTool)
    {
        this.attachedTool = attachedTool;
    }

    public Tool getAttachedTool()
    {
        return attachedTool;
    }

    /**
     * Done, target and ready callbacks are accepted as no-ops, so the dialog meets both wizard
     * interfaces without tracking any state for them.
     */
    public void setDone()
    {
    }


    public void setTarget(Object target)
    {
    }

    
    public void checkReady()
    {
    }
}
