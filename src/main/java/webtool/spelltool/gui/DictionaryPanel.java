/*
 * Shows a dictionary's words sorted, one per line, in a text area; apply replaces the dictionary's
 * contents with the whitespace-separated tokens typed there. In page mode the target is the page's
 * "dictionary" data, which becomes a PageDictionary if it is not one already. In project mode the
 * target is the user word dictionary from the preferences, and apply saves nothing when that is
 * absent.
 */
package webtool.spelltool.gui;

import com.ellelia.gui.Applyable;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DictionaryPreferenceProvider;
import com.ellelia.spellcheck.WordDictionary;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import webtool.app.DictionaryPreferences;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.WebItem;
import webtool.spelltool.PageDictionary;

/**
 * Panel that edits the words the spelling check accepts: those of a page, or, for a project, the
 * user's own words.
 */
public class DictionaryPanel extends JPanel implements Applyable
{
	private static final String STR_WORDS = WebtoolConstants.get("accepted.words.one.per.line");
	private static final String NL_DICTIONARY = "dictionary";

	/**
	 * Null in project mode; apply uses it to choose between the page and the user dictionary.
	 */
	private WebItem item;
	private JTextArea words = new JTextArea(10, 30);

	/** Edits the words of the page. */
	public DictionaryPanel(WebItem item)
	{
		this.item = item;
		Object dict = item.getData(NL_DICTIONARY);
		init(dict instanceof WordDictionary ? (WordDictionary)dict : null);
	}

	/** Edits the user's words, which every page of the project accepts. */
	public DictionaryPanel(WebProject project)
	{
		// The project itself is not kept, so item stays null and apply goes to the user
		// dictionary.
		init(getUserDictionary());
	}

	private static WordDictionary getUserDictionary()
	{
		DictionaryPreferenceProvider prefs = AppPreferenceProvider.getDictionaryPreferenceProvider();
		return prefs instanceof DictionaryPreferences ? ((DictionaryPreferences)prefs).getUserWordDictionary() : null;
	}

	private void init(WordDictionary dict)
	{
		setLayout(new BorderLayout(4, 4));
		add(new JLabel(STR_WORDS), BorderLayout.NORTH);
		add(new JScrollPane(words), BorderLayout.CENTER);
		Vector list = new Vector();
		if (dict != null)
		{
			for (Enumeration e = dict.elements(); e.hasMoreElements();)
				list.add(e.nextElement());
		}
		// Sorted in String order, so for example "Zoo" comes before "apple".
		Collections.sort(list);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++)
			sb.append(list.elementAt(i)).append('\n');
		words.setText(sb.toString());
	}

	/** Replaces the words of the dictionary with those in the panel. */
	public void apply()
	{
		WordDictionary dict;
		if (item != null)
		{
			Object old = item.getData(NL_DICTIONARY);
			if (old instanceof PageDictionary)
			{
				dict = (WordDictionary)old;
			}
			else
			{
				// A plain WordDictionary found under the key is copied into a new PageDictionary
				// that replaces it, so after apply the page data is always a PageDictionary.
				dict = new PageDictionary();
				if (old instanceof WordDictionary)
				{
					for (Enumeration e = ((WordDictionary)old).elements(); e.hasMoreElements();)
						dict.add((String)e.nextElement());
				}
				item.putData(NL_DICTIONARY, (PageDictionary)dict);
			}
		}
		else
		{
			dict = getUserDictionary();
			if (dict == null)
				return;
		}
		// Words are copied out first so that the dictionary is not changed while its own
		// enumeration runs.
		Vector remove = new Vector();
		for (Enumeration e = dict.elements(); e.hasMoreElements();)
			remove.add(e.nextElement());
		for (int i = 0; i < remove.size(); i++)
			dict.remove((String)remove.elementAt(i));
		// StringTokenizer splits on any whitespace, so several words on one line become separate
		// entries and blank lines add nothing.
		for (StringTokenizer st = new StringTokenizer(words.getText()); st.hasMoreTokens();)
			dict.add(st.nextToken());
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		words.setEnabled(enabled);
	}
}
