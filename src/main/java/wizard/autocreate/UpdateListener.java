package wizard.autocreate;

/**
 * Told when the sample of a template panel changes.
 */
public interface UpdateListener {
	void update();
}
