package webtool.gui.welcome;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Provides a way of generating JUnit classes from a functional test documents.
 */
public class JunitGenerationWizardState extends WizardModelState {

    private static final String ICON_NAME = "AjaxTool";
	private static final String STR_NAME = WebtoolConstants.get("create.junit.class.from.functional.test");
	private static final String STR_DESCRIPTION = WebtoolConstants.get("create.junit.class.from.functional.test.description");
    /**
     * Created once in createContainer and kept; null until then, or when the container was of
     * another type.
     */
    ReadyProvidingContainer panel;
    AjaxTestConfiguration config;

    /**
     * Creates a new JunitGenerationWizardState.
     */
    public JunitGenerationWizardState(AjaxTestConfiguration config){
    	setIconName(ICON_NAME);
    	this.config = config;
    }

    /*
     * (non-Javadoc)
     * @see com.ellelia.gui.WizardModelState#canFinish()
     */
    public boolean canFinish() {
        // Finish is enabled only while this state is current and its panel reports ready; a null
        // panel counts as not ready.
        if( wizardModel.getCurrentState() instanceof JunitGenerationWizardState && panel != null && panel.isReady() ) {
            return true;
        }
        return false;
    }

    public void finish() {
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			//Close any existing projects...
			app.closeProject(true);
			// We have the configuration that was constructed by the user, it needs to be copied into the app...
			final Tool appAjaxTool = app.lookupTool( AjaxTestConfiguration.class );
			// The app's tool takes this state's config before the worker starts; the project
			// itself is then created on the worker thread.
			if( appAjaxTool != null ) {
				((AjaxTestConfiguration)appAjaxTool).copyConfig( config );
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							//if the user creates a new project, then lets create the project now...
							if( !AjaxTestOptions.createProjectIfNecessary(config) ) {
								return;
							}
							// Runs only when createProjectIfNecessary succeeded.
							BatchExecutor.apply(appAjaxTool, null );
						} catch (InterruptedException e) {
						}
					}
				});
				thread.start();
			}
		}
    }

    public AjaxTestConfiguration getConfig() {
    	return config;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ellelia.gui.WizardModelState#createContainer(com.ellelia.gui.wizard.WizardContainerFactory)
     */
    public WizardContainer createContainer(WizardContainerFactory factory) {
        // Reuses the cached panel, so repeated calls return the same container.
        if( panel == null ) {
            WizardContainer container = super.createContainer( factory );
            if( container instanceof ReadyProvidingContainer ) {
                panel = (ReadyProvidingContainer) container;
            } else {
            	// panel stays null and null is returned; the next call tries to create the
            	// container again.
            	AppLogger.firewall( "Expected ReadyProvidingContainer but got " + container.getClass() );
            }
        }
        return panel;
    }

	/*
	 * (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#getName()
	 */
	public String getName() {
		return STR_NAME;
	}
    
    /*
     * (non-Javadoc)
     * @see com.ellelia.gui.WizardModelContentHandler#getNext()
     */
    public WizardModelState getNext() {
        return null;
    }

	/*
	 * (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#hasNext()
	 */
	public boolean hasNext() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#getDescription()
	 */
	public String getDescription(){
	    return STR_DESCRIPTION;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#getHelpContextId()
	 */
	public String getHelpContextId() {
		return null;
	}
}
