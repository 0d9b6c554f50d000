package wizard.node.gui;

/**
 * Shows or hides the documentation of the nodes of a dictionary tree.
 */
public interface NodeDocumentationManager {
	boolean documentationWindowIsShowing();

	void showDocumentationWindow(boolean show);
}
