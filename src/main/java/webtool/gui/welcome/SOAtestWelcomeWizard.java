/*
 * Welcome wizard variant built around test files rather than projects. Its model is a
 * WelcomeWizardModel built with null, and panels come from the branching, test-suite and registry
 * container factories combined, shown in a plain WelcomeWizardDialog that holds no attached tool.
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
import webtool.test.wizard.SwingRegistryWizardContainerFactory;
import webtool.test.wizard.SwingTestSuiteWizardContainerFactory;

/**
 * Welcome wizard shown at startup when no test file is open.
 */

public class SOAtestWelcomeWizard implements WelcomeWizard
{
    public void showDialog(JFrame parent)
    {
        WizardModel model = new WelcomeWizardModel(null);
        CompositeWizardContainerFactory factory = new CompositeWizardContainerFactory();
        factory.addFactory(new SwingBranchingWizardContainerFactory());
        factory.addFactory(new SwingTestSuiteWizardContainerFactory());
        factory.addFactory(new SwingRegistryWizardContainerFactory());
        new WelcomeWizardDialog(parent,
                WebtoolConstants.get("welcome.wizard.state.name.compound", App.getAppName()), model, factory);
    }

    public boolean shouldShowWizard()
    {
        // Uses the same show-on-startup key as the control panel checkbox, so unticking it hides
        // this wizard too; it also needs the app singleton and no open test file.
        if (WebtoolApp.getWebtoolApp() != null && WebtoolApp.getWebtoolApp().getOpenTestFile() == null && AppPreferenceProvider.getShowDialogPreferenceProvider().isShown(WelcomeWizardControlPanel.class.getName()))
            return true;
        else
            return false;
    }
}
