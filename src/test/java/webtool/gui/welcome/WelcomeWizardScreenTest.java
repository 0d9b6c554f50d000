/*
 * Drives the welcome wizard the way a user would, and needs a display. It saves a project to a
 * temp file and finds the wizard's next state named after that file. It then gives the wizard that
 * state through a provider and calls finish(). Last, it polls until the app reports an open
 * project whose identifier is the saved path.
 */
package webtool.gui.welcome;

import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.WizardModelState;
import com.ellelia.test.TestCase;
import com.ellelia.util.ThreadUtil;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Iterator;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.project.WebProject;

/**
 * The welcome wizard's choices, taken as a new user takes them in the window and finished. Needs a
 * display.
 */
public class WelcomeWizardScreenTest extends TestCase {
    public WelcomeWizardScreenTest(String name) {
        super(name);
    }

    public void testSavedProjectOpensFromTheWelcomePage() throws Exception {
        // Returning instead of failing lets the test pass on a machine with no display.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        File prefs = File.createTempFile("welcome", ".wkp");
        File file = File.createTempFile("recent", ".wkj");
        // createTempFile also creates the file, so deleting it hands ScreenApp.start a path with
        // nothing behind it.
        prefs.delete();
        TestApp app = ScreenApp.start(this, prefs);
        try {
            WebProject project = new WebProject();
            project.setFile(file.getPath());
            // Saved before the wizard model is built, because the loop below expects a next state
            // named after this file.
            assertTrue(project.save(null, false));
            final WelcomeWizardState welcome = (WelcomeWizardState) new MelriRixWelcomeWizardModel().getCurrentState();
            WizardModelState item = null;
            for (Iterator it = welcome.getNextStates().iterator(); it.hasNext();) {
                WizardModelState state = (WizardModelState) it.next();
                // If several states share the file name, the last one wins; if none does, item
                // stays null and the assert fails.
                if (state.getName().equals(file.getName()))
                    item = state;
            }
            assertNotNull(item);
            final WizardModelState chosen = item;
            // finish() asks this provider for the selected branch, and it always answers with the
            // matched state.
            welcome.setProvider(new BranchingWizardModelState.Provider() {
                public WizardModelState getSelectedState() {
                    return chosen;
                }
            });
            welcome.finish();
            // Waits at most 100 × 50 ms, about 5 seconds, for the project to open after finish
            // returns.
            for (int i = 0; i < 100 && app.getProjectFile() == null; i++)
                ThreadUtil.sleep(50L);
            assertEquals(file.getPath(), app.getProjectFile().getIdentifier());
        } finally {
            // Stopping the app before deleting its files means it no longer holds them.
            ScreenApp.stop();
            prefs.delete();
            file.delete();
        }
    }
}
