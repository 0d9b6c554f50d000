package wizard.node;

/**
 * Hands out the dictionary manager of a host.
 */
public interface DictionaryManagerProvider {
	DictionaryManager getDictionaryManager();
}
