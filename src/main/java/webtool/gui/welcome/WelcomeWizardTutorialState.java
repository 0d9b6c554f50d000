/*
 * A finish-only wizard choice that shows a tutorial. It has no next state and no container, and
 * its finish schedules a help call on the Swing event thread. That call shows the load-test
 * tutorial when the application reports ELT mode and the SOAtest tutorial otherwise.
 */
package webtool.gui.welcome;

import com.ellelia.app.App;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.help.HelpFile;

public class WelcomeWizardTutorialState extends WizardModelState {

    /**
     * The name and description embed the application name, read once when this class is
     * initialised.
     */
    private static final String STR_NAME = WebtoolConstants.get("tutorial.compound", App.getAppName());
    private static final String STR_DESCRIPTION = WebtoolConstants.get("tutorial.description.compound", App.getAppName());
    private static final String NL_ICON_NAME = "Tutorial";

    public WelcomeWizardTutorialState() {
        setIconName(NL_ICON_NAME);
        setFinishOnly(true);
    }

    public boolean canFinish() {
        return true;
    }

    public String getName() {
        return STR_NAME;
    }

    public WizardModelState getNext() {
        return null;
    }

    public WizardContainer createContainer(WizardContainerFactory factory) {
        return null;
    }

    public boolean hasNext() {
        return false;
    }

    public String getDescription() {
        return STR_DESCRIPTION;
    }

    public void finish() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The mode is read when the deferred runnable executes, not when this state was
                // created.
                if (WebtoolApp.isELT()) {
                    App.showHelp(HelpFile.LOADTEST_TUTORIAL);
                } else {
                    App.showHelp(HelpFile.SOATEST_TUTORIAL);
                }
            }
        });
    }
    
    public String getHelpContextId(){
        return null;
    }
}
