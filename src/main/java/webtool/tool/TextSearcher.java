/*
 * Holds the settings of a text search (terms, case, regex mode, messages) and runs them against a
 * response, reporting through a SearchToolContext. doSearch takes its terms from getTerms and
 * compiles each into a pattern. Depending on displayWhenFound, it reports either every match or
 * each missing term. Miss messages come from the term's association, then the default message,
 * then a standard text. readFrom and writeOn keep the settings in one fixed field order behind a
 * version byte.
 */
package webtool.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import webtool.app.WebtoolConstants;
import webtool.data.MultiValue;
import webtool.data.StringCollectionValue;
import webtool.data.TestValue;

/**
 * Searches a text for the search terms of a search tool and reports what it finds, or misses.
 */
public class TextSearcher
{
	private static final int VERSION = 1;

	private static final String NL_SEARCH_TERMS = "searchTerms";
	private static final String NL_DISPLAY_WHEN_FOUND = "displayWhenFound";
	private static final String NL_IGNORE_CASE = "ignoreCase";
	private static final String NL_REGEX = "regex";
	private static final String NL_MESSAGE = "message";
	private static final String NL_ASSOCIATIONS = "associations";
	private static final String NL_TERM = "term";

	/**
	 * Starts as an empty fixed collection, so a fresh searcher searches nothing and doSearch
	 * returns true.
	 */
	private MultiValue searchTerms = new MultiValue(new StringCollectionValue(new Vector<String>()));
	private boolean displayWhenFound = true;
	private boolean ignoreCase = false;
	private boolean regex = false;
	private String defaultOutputMessage = "";
	private HashMap<String, String> messageAssociations = new HashMap<String, String>();

	/**
	 * Searches the response for every term. Each match is reported when matches are to be
	 * displayed, else each term that is not found is reported.
	 * @return true when nothing was reported
	 */
	public boolean doSearch(String response, SearchToolContext context)
	{
		boolean success = true;
		for (Iterator<String> it = getTerms(context).iterator(); it.hasNext();)
		{
			String term = it.next();
			// Null or empty terms are skipped, since an empty pattern would match at every
			// position.
			if (term == null || term.length() == 0)
				continue;
			Pattern pattern;
			try
			{
				int flags = ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
				// Outside regex mode the term is quoted, so characters such as '.' or '*' match
				// themselves. In regex mode a malformed term throws here.
				pattern = Pattern.compile(regex ? term : Pattern.quote(term), flags);
			}
			catch (PatternSyntaxException e)
			{
				// A malformed pattern is reported and counts as failure, and the remaining terms
				// are still searched.
				context.reportError(0, e.getMessage());
				success = false;
				continue;
			}
			Matcher m = pattern.matcher(response);
			boolean found = false;
			while (m.find())
			{
				found = true;
				if (!displayWhenFound)
					break;
				context.reportMatch(term, m.group(), lineOf(response, m.start()));
				success = false;
			}
			// A miss is reported only when matches are not displayed; in display mode a missing
			// term passes silently.
			if (!found && !displayWhenFound)
			{
				context.reportError(0, createNotFoundMessage(term), term);
				success = false;
			}
		}
		return success;
	}

	private static int lineOf(String text, int offset)
	{
		int line = 1;
		for (int i = 0; i < offset; i++)
		{
			if (text.charAt(i) == '\n')
				line++;
		}
		return line;
	}

	/**
	 * The terms for this run: the data source value when parameterized, else the fixed terms.
	 */
	private Collection<String> getTerms(SearchToolContext context)
	{
		Vector<String> terms = new Vector<String>();
		if (searchTerms == null)
			return terms;
		// A parameterized value yields exactly one term for this run, taken through the context,
		// and it is not split.
		if (searchTerms.isParameterized())
		{
			terms.add(searchTerms.getValue(context));
			return terms;
		}
		TestValue fixed = searchTerms.getFixedTestValue();
		// A fixed collection contributes all its strings; any other fixed value contributes its
		// single fixed string.
		if (fixed instanceof StringCollectionValue)
		{
			Collection<String> c = ((StringCollectionValue)fixed).getCollection();
			if (c != null)
				terms.addAll(c);
		}
		else
		{
			terms.add(searchTerms.getFixedValue());
		}
		return terms;
	}

	/**
	 * The message for a match: the one associated with the term, else the default one, else a
	 * standard text naming the match.
	 */
	public String createMessage(String searchTerm, String match, SearchToolContext context)
	{
		// With no message configured, the standard text names the matched text, not the term.
		String msg = getMessage(searchTerm);
		if (msg == null)
			return WebtoolConstants.get("search.term.found", match);
		return msg;
	}

	private String createNotFoundMessage(String searchTerm)
	{
		String msg = getMessage(searchTerm);
		if (msg == null)
			return WebtoolConstants.get("search.term.not.found", searchTerm);
		return msg;
	}

	private String getMessage(String searchTerm)
	{
		// An empty association falls back to the default message, and an empty default yields
		// null, so callers use the standard text. Example: association "" for "x" with default
		// "Bad" gives "Bad".
		String msg = messageAssociations.get(searchTerm);
		if (msg == null || msg.length() == 0)
			msg = defaultOutputMessage;
		if (msg == null || msg.length() == 0)
			return null;
		return msg;
	}

	public MultiValue getSearchTerms()
	{
		return searchTerms;
	}

	public void setSearchTerms(MultiValue searchTerms)
	{
		this.searchTerms = searchTerms;
	}

	public void setSearchTerms(Collection<String> terms)
	{
		// The terms are copied into a new Vector, so later changes to the caller's collection do
		// not reach the searcher.
		searchTerms = new MultiValue(new StringCollectionValue(new Vector<String>(terms)));
	}

	public boolean isParameterized()
	{
		return searchTerms != null && searchTerms.isParameterized();
	}

	public boolean getDisplayWhenFound()
	{
		return displayWhenFound;
	}

	public void setDisplayWhenFound(boolean b)
	{
		displayWhenFound = b;
	}

	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	public void setIgnoreCase(boolean b)
	{
		ignoreCase = b;
	}

	public boolean isRegex()
	{
		return regex;
	}

	public void setRegex(boolean b)
	{
		regex = b;
	}

	public String getDefaultOutputMessage()
	{
		return defaultOutputMessage;
	}

	public void setDefaultOutputMessage(String message)
	{
		defaultOutputMessage = message;
	}

	public HashMap<String, String> getMessageAssociations()
	{
		return messageAssociations;
	}

	public void setMessageAssociations(HashMap<String, String> map)
	{
		messageAssociations = map;
	}

	public static TextSearcher readFrom(SerializationInput in, SearchTool parent)
		throws IOException, ClassNotFoundException
	{
		TextSearcher searcher = new TextSearcher();
		int version = in.readByteVersion();
		// Only the exact current version is accepted.
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		searcher.searchTerms = MultiValue.readFrom(in, parent, NL_SEARCH_TERMS);
		searcher.displayWhenFound = in.readBoolean(NL_DISPLAY_WHEN_FOUND);
		searcher.ignoreCase = in.readBoolean(NL_IGNORE_CASE);
		searcher.regex = in.readBoolean(NL_REGEX);
		searcher.defaultOutputMessage = in.readUTF(NL_MESSAGE, "");
		// Associations are read as term-then-message pairs, in the same order writeOn writes them.
		int count = in.readInt(NL_ASSOCIATIONS);
		for (int i = 0; i < count; i++)
		{
			String term = in.readUTF(NL_TERM, "");
			searcher.messageAssociations.put(term, in.readUTF(NL_MESSAGE, ""));
		}
		return searcher;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		searchTerms.writeOn(out, NL_SEARCH_TERMS);
		out.writeBoolean(displayWhenFound, NL_DISPLAY_WHEN_FOUND);
		out.writeBoolean(ignoreCase, NL_IGNORE_CASE);
		out.writeBoolean(regex, NL_REGEX);
		out.writeUTF(defaultOutputMessage, NL_MESSAGE);
		out.writeInt(messageAssociations.size(), NL_ASSOCIATIONS);
		for (Iterator<String> it = messageAssociations.keySet().iterator(); it.hasNext();)
		{
			String term = it.next();
			out.writeUTF(term, NL_TERM);
			out.writeUTF(messageAssociations.get(term), NL_MESSAGE);
		}
	}
}
