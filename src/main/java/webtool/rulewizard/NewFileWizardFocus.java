package webtool.rulewizard;

import com.ellelia.gui.NextFocusProvider;

import javax.swing.JComponent;

import webtool.gui.NewFileWizard;

/**
 * Class which provides the proper focus to the input panel component.
 *
 */
class NewFileWizardFocus
implements NextFocusProvider{

	NewFileWizard wizard;

	/**
	 * Constructor.
	 *
	 * @param wizard the input panel required.
	 */
	NewFileWizardFocus(NewFileWizard wizard){
		this.wizard = wizard;
	}

	/**
	 * Return the component that should receive focus when the transfer focus key (tab) is pressed
	 * on the last component in focus of the template panel.
	 *
	 */
	@Override
	public JComponent getNextFocus(){
		// Reached from the editor's requestNextFocus when the options button is not showing. The
		// wizard decides which component follows the creator.
		return wizard.getFocusAfterCreator();
	}
}
