/*
 * Wizard dialog that uses WelcomeWizardControlPanel as its control area. Constructors without a
 * layout pass null to the base class, and those without hasControl default it to true, so every
 * constructor ends in one of the two base constructor calls.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardControlPanel;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardLayout;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.WizardContainerFactory;

import javax.swing.JFrame;

public class WelcomeWizardDialog extends WizardDialog
{
    public WelcomeWizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory)
    {
        this(parent, title, wizardModel, factory , true);
    }

    public WelcomeWizardDialog(JFrame parent, String title, WizardModel wizardModel, final WizardContainerFactory factory, WizardLayout layout)
    {
        this(parent, title, wizardModel, factory, layout, true);
    }

    public WelcomeWizardDialog(JFrame parent, String title, WizardModel wizardModel, WizardContainerFactory factory, boolean hasControl)
    {
        super(parent, title, wizardModel, factory, null, hasControl);
    }

    public WelcomeWizardDialog(JFrame parent, String title, WizardModel wizardModel, final WizardContainerFactory factory, WizardLayout layout, boolean hasControl)
    {
        super(parent, title, wizardModel, factory, layout, hasControl);
    }

    protected WizardControlPanel getWizardControlPanel(boolean hasControl)
    {
        // The dialog itself is the control listener, and the message panel is turned on through
        // the two-argument constructor.
        return new WelcomeWizardControlPanel(this, hasControl);
    }
}
