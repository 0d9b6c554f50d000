/*
 * Scan branch of the new-project wizard: it puts a StaticAnalysisConfigState first among its next
 * states and, on finish, hands the chosen static analysis tool to the dialog before asking a
 * ProjectCreator to build the project from the panel. StaticAnalysisConfigState forwards its own
 * finish here.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardModelState;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolApp;
import webtool.gui.ProjectCreatorWizard;
import webtool.project.ProjectCreator;
import webtool.project.gui.ProjectCreationPanel;
import webtool.tool.FunctionalTestingTool;

/**
 * <p/>
 * This state relates to scan application action
 */

public class ScanActionState extends AbstractScanActionState
{
    public ScanActionState()
    {
        nextStates.add(0, new StaticAnalysisConfigState());
    }

    /**
     * Perform any action when panel is turn to next and user press `Finish` button
     */
    public void finish()
    {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        // Nothing happens unless the app exists and the current container is a
        // ProjectCreationPanel.
        if (app != null && container instanceof ProjectCreationPanel)
        {
            // getTool also saves the run-analysis preference and returns null when analysis is
            // turned off.
            FunctionalTestingTool tool = ((StaticAnalysisConfigState)getNext()).getTool();
            ProjectCreationPanel panel = (ProjectCreationPanel)container;
            Object welcomeDialog = panel.getWizard();
            if (welcomeDialog instanceof ProjectCreatorWizard)
                ((ProjectCreatorWizard)welcomeDialog).setAttachedTool(tool);
            else
            {
                final String message = "Expecting non-null ProjectCreatorWizard!";
                AppLogger.firewall(message);
            }
            ProjectCreator creator = (ProjectCreator)app.getFeature(ProjectCreator.class);
            // Uses the registered ProjectCreator feature if there is one, else a new one built
            // with false.
            if (creator == null)
                creator = new ProjectCreator(false);
            creator.create(panel);
        }
    }

    public WizardModelState getNext()
    {
        return (StaticAnalysisConfigState)(nextStates.get(0));
    }
}
