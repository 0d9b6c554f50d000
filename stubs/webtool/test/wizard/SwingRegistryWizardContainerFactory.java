// Stand-in for the pages of the external SOA registry wizards, whose server can't be had here: it makes no pages, so those wizards show only their titles.
package webtool.test.wizard;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

/** Makes the pages of the registry wizard states; there are none without a registry. */
public class SwingRegistryWizardContainerFactory implements WizardContainerFactory
{
    public WizardContainer createContainer(WizardModelState state)
    {
        return null;
    }
}
