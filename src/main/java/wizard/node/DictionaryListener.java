package wizard.node;

/**
 * Listens to a dictionary manager.
 */
public interface DictionaryListener {
}
