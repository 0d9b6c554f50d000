package webtool.gui.welcome;

import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;

/**
 * Wizard state for creating functional tests from an AjaxTestConfiguration. Subclasses supply
 * finish(), and the panel is created once and then reused.
 */
public abstract class AbstractGenerateFunctionalTestState extends WizardModelState  {
    private static final String NL_ICON_NAME = "AjaxTool";

    private static final String STR_NAME = WebtoolConstants.get("create.functional.tests.with.ajax");
    
    private static final String STR_DESCRIPTION = WebtoolConstants.get("create.functional.tests.with.ajax.description");

    /** 
     * Holds a reference to the wizard panel.  All wizard panels should have
     * an accessor so that a call to controller.getCurrentComponent can be
     * a casted to the appropriate Swing Component
     */
    private ReadyProvidingContainer _panel;

    private AjaxTestConfiguration _config;

    /**
     * When includeJUnitStep is true, a JunitGenerationWizardState becomes the first next state. It
     * shares this same configuration object, so settings applied on this page are visible to that
     * step.
     */
    public AbstractGenerateFunctionalTestState(WizardModel wizard, boolean includeJUnitStep, AjaxTestConfiguration ajaxTestConfiguration) {
        setWizardModel(wizard);
        setIconName(NL_ICON_NAME);

        _config = ajaxTestConfiguration;

        // create a JUnit next state
        if (includeJUnitStep) {
            nextStates.add(0, new JunitGenerationWizardState(_config));
        }
    }

    /**
     * @see WizardModelState#finish()
     */
    public abstract void finish();

    /*
     * @see com.ellelia.gui.WizardModelState#canFinish()
     */
    @Override
    public boolean canFinish() {
        // Finishing is allowed only while this kind of state is current and its panel reports
        // ready. Before createContainer has run, the panel is null and this returns false.
        if (wizardModel.getCurrentState() instanceof AbstractGenerateFunctionalTestState) {
            // ready provides its own containers, so must check them
            if(_panel != null && _panel.isReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see WizardModelState#createContainer(WizardContainerFactory)
     */
    @Override
    public WizardContainer createContainer(WizardContainerFactory factory) {
        // The container is built only while no panel is held, and later calls return the same
        // panel and the input in it. If the factory returns a container of another type, the
        // mismatch is logged and null is returned, so canFinish and hasNext stay false.
        if (_panel == null) {
            WizardContainer container = super.createContainer(factory);
            if (container instanceof ReadyProvidingContainer) {
                _panel = (ReadyProvidingContainer) container;
            } else {
                AppLogger.firewall("Expected ReadyProvidingContainer but got " + 
                        container.getClass());
            }

        }
        return _panel;
    }

    /**
     * @see WizardModelState#getName()
     */
    @Override
    public String getName() {
        return STR_NAME;
    }
    
    /**
     * @see WizardModelState#getDescription()
     */
    public String getDescription() {
    	return STR_DESCRIPTION;
    }

    /*
     * @see com.ellelia.gui.WizardModelState#getNext()
     */
    @Override
    public WizardModelState getNext() {
        // The cast assumes the first next state is the JUnit step added by the constructor.
        // Without that step, this returns null.
        if (nextStates.size() > 0) {
            return (JunitGenerationWizardState)nextStates.get(0);
        } else {
            return null;
        }
    }

    /**
     * @see WizardModelState#hasNext()
     */
    public boolean hasNext() {
        // Same readiness rule as canFinish, and a next state must exist.
        if (wizardModel.getCurrentState() instanceof AbstractGenerateFunctionalTestState) {
            // ready provides its own containers, so must check them
            if(_panel != null && _panel.isReady() && getNext() != null) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * @return Returns the config.
     */
    public AjaxTestConfiguration getConfig() {
        return _config;
    }
    
    /**
     * @see WizardModelState#getHelpContextId()
     */
    public String getHelpContextId() {
        return ("record_web_context_id");
    }
}
