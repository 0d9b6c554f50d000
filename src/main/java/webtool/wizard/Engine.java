/*
 * Holds a named engine and the node dictionary file it loads lazily; init reads the file, tells
 * the provider's dictionary manager about the result, and reports read errors to the user instead
 * of throwing.
 */
package webtool.wizard;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import webtool.app.WebtoolConstants;

import wizard.node.DictionaryManager;
import wizard.node.DictionaryManagerProvider;
import wizard.node.DictionaryReadingException;
import wizard.node.NodeDictionary;

public abstract class Engine {
	protected String name;
	protected NodeDictionary dictionary;
	protected File dictionaryFile;
	protected DictionaryManagerProvider dictionaryManProvider;

	protected Engine(DictionaryManagerProvider dictionaryManProvider, String name, File dictionary) {
		this.dictionaryManProvider = dictionaryManProvider;
		// A null name becomes an empty string, so getName and toString do not return null.
		if (name == null)
			name = "";
		this.name = name;
		this.dictionaryFile = dictionary;
	}

	/**
	 * After a failed read dictionary stays null, so the next init or getDictionary call tries the
	 * file again.
	 */
	public void init() {
		if (dictionary == null) {
			try {
				this.dictionary = NodeDictionary.readFile(dictionaryFile);
				if (dictionaryManProvider != null) {
					DictionaryManager dictionaryManager = dictionaryManProvider.getDictionaryManager();
					if (dictionaryManager != null)
						dictionaryManager.loadedDictionary(dictionary);
				}
			} catch (DictionaryReadingException e) {
				AppLogger.logException(e);
				AppLogger.showMessage(e.getLengthyDescription(), JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {
				AppLogger.logException(ex);
				String msg = ex.getMessage();
				// An IOException with no message falls back to a localized text built from the
				// file name.
				if (msg == null)
					msg = WebtoolConstants.get("error.loading.dictionary.compound", dictionaryFile.getName());

				AppLogger.showMessage(msg);
			}
		}
	}

	/**
	 * True both when nothing was loaded and when the loaded dictionary has no entries.
	 */
	public boolean failed() {
		if (dictionary == null || dictionary.isEmpty())
			return true;
		return false;

	}

	public abstract GenericEnforcer createEnforcer(RuleEnforcer ruleEnforcer);

	public NodeDictionary getDictionary() {
		init();
		return dictionary;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return getName();
	}

	public File getDictionaryFile() {
		return dictionaryFile;
	}
}
