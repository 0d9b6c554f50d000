package webtool.gui.welcome;

import com.ellelia.gui.WizardChangeEvent;
import com.ellelia.gui.WizardChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * To know when the TextField has changed notify the wizard container by calling
 * stateChanged()
 */
public class DocumentChangeListener implements DocumentListener {
	/**
	 * Must be non-null, because every document event is forwarded to it.
	 */
	private WizardChangeListener changeListener;

	/** For subclasses that override every event method, so no listener is told. */
	public DocumentChangeListener() {
	}

	public DocumentChangeListener(WizardChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
		// Attribute-only changes also count as a change, reported with this listener as the
		// source, the same as inserts and removes.
		changeListener.stateChanged(new WizardChangeEvent(this));
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		changeListener.stateChanged(new WizardChangeEvent(this));
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		changeListener.stateChanged(new WizardChangeEvent(this));
	}
}
