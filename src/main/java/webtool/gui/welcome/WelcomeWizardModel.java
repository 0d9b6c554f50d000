/*
 * Builds a wizard with a single state, the welcome page. That page's first choice leads into the
 * source-options state of a test-suite wizard model built from the same branch. The size hints are
 * fixed at 480 by 630.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;
import com.ellelia.util.Branch;

import java.util.Vector;

import webtool.test.wizard.TestSuiteWizardModel;

public class WelcomeWizardModel extends WizardModel {

    private static final int WIZARD_WIDTH = 480;
    private static final int WIZARD_HEIGHT = 630;

    private TestSuiteWizardModel nextModel;

    public WelcomeWizardModel(Branch branch) {
        Vector states = new Vector();

        nextModel = new TestSuiteWizardModel(branch);
        WizardModelState nextState = nextModel.getSourceOptionsState();

        WelcomeWizardState welcomeWizardState = new WelcomeWizardState(this, nextState);
        states.add(welcomeWizardState);

        initialize(states);
    }

    public int getPreferredWidth() {
        return WIZARD_WIDTH;
    }

    public int getPreferredHeight() {
        return WIZARD_HEIGHT;
    }

    /**
     * Passes the current state to the test-suite model before that state's own finish runs, so
     * both models hold the same current state when finishing.
     */
    public void finish() {
        nextModel.setCurrentState(currentState);
        currentState.finish();
    }
}
