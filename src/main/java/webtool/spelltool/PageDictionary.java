/*
 * Keeps the words one page accepts as page data that is written and read with the page; its
 * allowable word characters are taken from the preferences when it is made and again on each read.
 */
package webtool.spelltool;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DictionaryPreferenceProvider;
import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.site.AuxData;

/**
 * The words that the spelling check accepts on one page, saved with the page.
 */
public class PageDictionary extends WordDictionary implements AuxData
{
	public PageDictionary()
	{
		setAllowableChars(getAllowableCharsPreference());
	}

	static String getAllowableCharsPreference()
	{
		DictionaryPreferenceProvider prefs = AppPreferenceProvider.getDictionaryPreferenceProvider();
		String chars = prefs == null ? null : prefs.getAllowableChars();
		// An absent provider or setting becomes the empty string, so setAllowableChars and
		// readExternal never get null.
		return chars == null ? "" : chars;
	}

	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		writeExternal(out);
	}

	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		readExternal(in, getAllowableCharsPreference());
		return 0;
	}

	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		// Reads into a new instance and leaves this one unchanged.
		PageDictionary dict = new PageDictionary();
		dict.readExternal(in, cache);
		return dict;
	}

	public boolean isTransient()
	{
		return false;
	}
}
