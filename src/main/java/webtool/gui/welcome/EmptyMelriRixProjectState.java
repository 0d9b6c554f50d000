package webtool.gui.welcome;

import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.CancelException;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.test.TestSuite;

/**
 * A quick launching point for an empty MelriRix project, not necessarily associated or introduced to a particular server.
 */
public class EmptyMelriRixProjectState extends WizardModelState {
	private static final String ICON_NAME = "dirOpen";
	private static final String STR_NAME = WebtoolConstants.get("empty.project");
	private static final String STR_DESCRIPTION = WebtoolConstants.get("empty.project.description");
	
	/**
	 * Creates a new EmptyMelriRixProjectState object.
	 */
	public EmptyMelriRixProjectState() {
		setIconName(ICON_NAME);
		// Only the finish button is offered; canFinish keeps it enabled and createContainer
		// supplies no panel.
		setFinishOnly(true);
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#canFinish()
	 */
	public boolean canFinish() {
		//We just want to expose the finish button, and have it enabled as soon as possible - always.
		return true; 
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#hasNext()
	 */
	public boolean hasNext() {
		//This is the end of the line...
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelContentHandler#getNext()
	 */
	public WizardModelState getNext() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#createContainer(com.ellelia.gui.wizard.WizardContainerFactory)
	 */
	public WizardContainer createContainer(WizardContainerFactory factory) {
		//This is a one-button process...no need for a wizard container.
		return null;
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
	 * @see com.ellelia.gui.WizardModelState#getDescription()
	 */
	public String getDescription() {
		return STR_DESCRIPTION;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#finish()
	 */
	public void finish() {
		//ensure there is an app to control...
		final WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null) {
			// Runs on the calling thread, so the old project is closed before the worker starts
			// opening the new one.
			app.closeProject(true);
			// Building and opening the project runs on a separate thread, so finish returns
			// without waiting for it.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					WebProject project = new WebProject();
					//Instantiate a new test suite to be used in the project...
					TestSuite suite = project.getTests(true);
					try {
						// If openProject throws CancelException, suite.show() is skipped and
						// nothing is reported; the previous project stays closed.
						app.openProject(project, false);
						//if necessary show the new suite...
						suite.show();
					} catch (CancelException e) {
						//the project was not successfully changed...
					}
				}
			});
			thread.start();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.gui.WizardModelState#getHelpContextId()
	 */
	public String getHelpContextId() {
		// No help topic exists for this state.
		return null;
	}
}
