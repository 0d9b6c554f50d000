/*
 * Builds and opens the welcome wizard for the project-based variant and decides whether it should
 * appear. showDialog pairs a model that leads from the welcome page into project-action choices
 * with a composite factory, so panels can come from either the branching or the new-project
 * container factory.
 */
package webtool.gui.welcome;

import com.ellelia.app.App;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.gui.wizard.SwingBranchingWizardContainerFactory;
import com.ellelia.preferences.AppPreferenceProvider;

import javax.swing.JFrame;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.gui.SwingMelriRixNewProjectWizardContainerFactory;

public class MelriRixWelcomeWizard implements WelcomeWizard
{

    public void showDialog(JFrame parent)
    {
        WizardModel model = new MelriRixWelcomeWizardModel();
        CompositeWizardContainerFactory factory = new CompositeWizardContainerFactory();
        factory.addFactory(new SwingBranchingWizardContainerFactory());
        factory.addFactory(new SwingMelriRixNewProjectWizardContainerFactory());
        new MelriRixWelcomeWizardDialog(parent,
                WebtoolConstants.get("welcome.wizard.state.name.compound", App.getAppName()), model, factory);
    }

    public boolean shouldShowWizard()
    {
        // Shown only when the app singleton exists, no project file is loaded, and the startup
        // checkbox saved under the control panel's class name is still ticked.
        if (WebtoolApp.getWebtoolApp() != null && WebtoolApp.getWebtoolApp().getProjectFile() == null && AppPreferenceProvider.getShowDialogPreferenceProvider().isShown(WelcomeWizardControlPanel.class.getName()))
            return true;
        else
            return false;
    }

}
