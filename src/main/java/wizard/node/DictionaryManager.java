package wizard.node;

/**
 * Supplies the current dictionary and target language to rule editors.
 */
public interface DictionaryManager {
	NodeDictionary getDictionary();

	boolean isValid();

	Selection getTargetLanguage();

	int getTargetComplexity();

	void addListener(DictionaryListener l);

	void removeListener(DictionaryListener l);

	void loadedDictionary(NodeDictionary d);
}
