package webtool.spelltool;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DictionaryPreferenceProvider;
import com.ellelia.spellcheck.MasterDictionary;
import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.tool.ToolUsable;

import webtool.app.DictionaryPreferences;
import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.locale.AppWebLocaleManagerProvider;
import webtool.locale.WebLocale;
import webtool.locale.WebLocaleManager;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Looks words up in the dictionaries that apply to a page and reports the unknown ones to a batch.
 */
public class SpellToolChecker
{
	private static final String STR_MISSPELLED_WORD = WebtoolConstants.get("misspelled.word");
	private static final String NL_DICTIONARY = "dictionary";

	private SpellTool tool;
	private WebItem page;
	private ErrorOutputBatchContext batchContext;

	/**
	 * @param tool the spell tool that checks
	 * @param page the page whose own dictionary applies, or null
	 */
	public SpellToolChecker(SpellTool tool, WebItem page)
	{
		this.tool = tool;
		this.page = page;
	}

	/** Sets the batch that unknown words are reported to; null stops the reports. */
	public void setBatchContext(ErrorOutputBatchContext batchContext)
	{
		this.batchContext = batchContext;
	}

	public ErrorOutputBatchContext getBatchContext()
	{
		return batchContext;
	}

	/**
	 * Answers whether the word is in the page's dictionary, the user's dictionary or the
	 * dictionary of the site's language, the default language for text outside a site. Without a
	 * language dictionary no word can be judged, so every word is known.
	 */
	public boolean isKnown(String word, WebItem item)
	{
		WebItem p = item != null ? item : page;
		if (p != null)
		{
			Object pageDict = p.getData(NL_DICTIONARY);
			if (pageDict instanceof WordDictionary && contains((WordDictionary)pageDict, word))
				return true;
		}
		DictionaryPreferenceProvider prefs = AppPreferenceProvider.getDictionaryPreferenceProvider();
		if (prefs instanceof DictionaryPreferences)
		{
			WordDictionary user = ((DictionaryPreferences)prefs).getUserWordDictionary();
			if (user != null && contains(user, word))
				return true;
		}
		WebSite site = p == null ? null : p.getSite();
		WebLocaleManager manager = AppWebLocaleManagerProvider.getLocaleManager();
		WebLocale locale = site != null ? site.getLocale() : manager == null ? null : manager.getDefaultLocaleInstance();
		MasterDictionary language = locale == null ? null : locale.getDictionary();
		return language == null || contains(language, word);
	}

	private static boolean contains(MasterDictionary dict, String word)
	{
		return dict.contains(word) || dict.contains(word.toLowerCase());
	}

	/** Reports the word as misspelled at the line of the item. */
	public void reportMisspelling(ToolUsable usable, int line, String word)
	{
		if (batchContext == null)
			return;
		Object source = usable == null ? page : usable.getSpecific();
		batchContext.report(MiscError.create(source, line, STR_MISSPELLED_WORD, word, null));
	}
}
