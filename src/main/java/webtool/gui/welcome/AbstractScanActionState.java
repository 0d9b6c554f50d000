/*
 * Base wizard state for scanning a resource, with a fixed name, description and icon, that gates
 * Finish and Next on its container's readiness. createContainer builds the container once through
 * the superclass and keeps it only if it can report readiness. isReady, canFinish and hasNext all
 * read that cached container, so each returns false until it exists and is ready.
 */
package webtool.gui.welcome;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;

public abstract class AbstractScanActionState extends WizardModelState {

    private static final String NL_ICON_NAME = "TestFunctionality";

    private static final String STR_NAME 
        = WebtoolConstants.get("scan.resource");
    
    private static final String STR_DESCRIPTION 
        = WebtoolConstants.get("scan.resource.description");

    /** 
     * This holds a reference to the wizard panel.  All wizard panels should have
     * an accessor so that a call to controller.getCurrentComponent can be
     * a casted to the appropriate Swing Component
     */
    protected ReadyProvidingContainer container;
    
    public AbstractScanActionState() {
        setIconName(NL_ICON_NAME);
    }

    public String getName() {
        return STR_NAME;
    }
 
    public String getDescription() {
        return STR_DESCRIPTION;
    }

    public boolean canFinish() {
        // Finish is offered only while the model's current step is some scan state, not a later
        // step that shares this model.
        if (wizardModel.getCurrentState() instanceof AbstractScanActionState) {
            if (isReady()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public WizardContainer createContainer(WizardContainerFactory factory) {
        // The container is built once and cached; if the factory yields a type that cannot report
        // readiness, it is logged and null is returned, so the field stays null and the next call
        // tries again.
        if (container == null) {
            WizardContainer wizCont = super.createContainer(factory);
            if (wizCont instanceof ReadyProvidingContainer) {
                container = (ReadyProvidingContainer) wizCont;
            } else {
                AppLogger.firewall("Expected ReadyProvidingContainer but got " + 
                        wizCont.getClass());
            }
            
        }
        return container;
    }
    
    /**
     * No help context is supplied for this step.
     */
    public String getHelpContextId() {
        return null;
    }

    /**
     * Unlike canFinish, this does not check which state is current; it needs a ready container and
     * an existing next state.
     */
    public boolean hasNext() {
        if (isReady() && getNext() != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isReady() {
        if (container != null && container.isReady()) {
            return true;
        }
        return false;
    }
}
