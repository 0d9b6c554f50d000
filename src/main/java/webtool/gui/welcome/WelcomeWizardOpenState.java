/*
 * A finish-only wizard choice that opens an existing project. It has no next state and no
 * container, so picking it ends the wizard. Its finish schedules the application's open call, with
 * a null argument, on the Swing event thread. The description names a project extension when one
 * was supplied.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.StringUtil;

import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class WelcomeWizardOpenState extends WizardModelState {

    private static final String STR_NAME = WebtoolConstants.get("open.project");
    private static final String STR_DESCRIPTION = WebtoolConstants.get("open.existing.project");
    private static final String NL_ICON_NAME = "OpenProject";

    /**
     * Optional extension shown in the description; the no-argument constructor passes null here.
     */
    private String _existingProjectExtension;

    public WelcomeWizardOpenState() {
        this(null);
    }

    public WelcomeWizardOpenState(String projectExtension) {
        setIconName(NL_ICON_NAME);
        setFinishOnly(true);
        _existingProjectExtension = projectExtension;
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

    /**
     * When StringUtil.hasContent accepts the extension, it is passed as the single argument to the
     * "open.an.existing.project.ext" message. Otherwise the fixed STR_DESCRIPTION text is
     * returned.
     */
    public String getDescription() {
        return (StringUtil.hasContent(_existingProjectExtension)) ?
                WebtoolConstants.get("open.an.existing.project.ext", new String[]{_existingProjectExtension})
                : STR_DESCRIPTION;
    }

    /**
     * The open is deferred with invokeLater, so it runs after the current event has been handled
     * rather than inside the wizard's finish call.
     */
    public void finish() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                WebtoolApp.getWebtoolApp().open(null);
            }
        });
    }
    
    public String getHelpContextId(){
        return null;
    }
}
