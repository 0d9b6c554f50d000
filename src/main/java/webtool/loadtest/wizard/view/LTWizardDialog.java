package webtool.loadtest.wizard.view;

import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.WizardContainerFactory;

import webtool.gui.WebtoolConsole;

/** The dialog of the new load-test configuration wizard, shown over the console. */
public class LTWizardDialog extends WizardDialog {

    public LTWizardDialog(WebtoolConsole console, String title, WizardModel model, WizardContainerFactory factory) {
        super(console, title, model, factory);
    }
}
