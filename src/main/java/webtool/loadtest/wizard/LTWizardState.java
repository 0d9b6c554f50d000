package webtool.loadtest.wizard;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.WizardPanel;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

/** A step of the load-test wizards that makes its own page. */
abstract class LTWizardState extends WizardModelState {

    private WizardPanel page;

    LTWizardState(String name, String description) {
        super(name, description, null);
    }

    /** Makes next the step that follows this one. */
    void setNext(WizardModelState next) {
        nextStates.addElement(next);
    }

    /** The page of the step, made once. */
    WizardPanel getPage() {
        if (page == null) {
            page = createPage();
        }
        return page;
    }

    protected abstract WizardPanel createPage();

    public WizardContainer createContainer(WizardContainerFactory factory) {
        return getPage();
    }
}
