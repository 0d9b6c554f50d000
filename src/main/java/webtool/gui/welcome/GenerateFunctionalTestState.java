package webtool.gui.welcome;

import com.ellelia.gui.BatchExecutor;
import com.ellelia.tool.Tool;

import webtool.app.WebtoolApp;

/**
 * State to support generating functional tests.
 */
public class GenerateFunctionalTestState extends AbstractGenerateFunctionalTestState {

    public GenerateFunctionalTestState() {
    	// createConfig is static because it runs before the super constructor, when no instance
    	// exists yet.
    	super(null, true, createConfig());
    }

	public void finish() {
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			//Close any existing projects...
			app.closeProject(true);
			// We have the configuration that was constructed by the user, it needs to be copied into the app...
			final Tool appAjaxTool = app.lookupTool( AjaxTestConfiguration.class );
			if( appAjaxTool != null ) {
				final AjaxTestConfiguration config = getConfig();
				((AjaxTestConfiguration)appAjaxTool).copyConfig( config );
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							//if the user creates a new project, then lets create the project now...
							if (!AjaxTestOptions.createProjectIfNecessary(config)) {
								return;
							}
							// Runs only when createProjectIfNecessary succeeds; it returns false for
							// a malformed URL.
							BatchExecutor.apply(appAjaxTool, null );
						} catch (InterruptedException e) {
						}
					}
				});
				thread.start();
			}
		}
	}
	
	private static AjaxTestConfiguration createConfig() {
    	// The wizard edits this copy; the app's tool changes only when finish copies it back.
    	AjaxTestConfiguration config = new AjaxTestOptions();
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		if ( app != null ) {
			Tool appAjaxTool = app.lookupTool( AjaxTestConfiguration.class );
			if( appAjaxTool != null ) {
				config.copyConfig( (AjaxTestConfiguration)appAjaxTool );
			}
		}
		return config;
	}
}
