/*
 * Spell-checks HTML pages in a batch. For each accepted page, doApply walks the parsed node chain
 * and hands each text node's processed body to doSpellCheck. doSpellCheck splits the text into
 * words and asks a per-page SpellToolChecker whether each is known; unknown words are reported to
 * the ErrorOutputBatchContext. endBatch finishes that context and writes the collected messages to
 * the message outputs. showMessages and the outputs are saved in a versioned layout.
 */
package webtool.spelltool;

import com.ellelia.api.Context;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DictionaryPreferenceProvider;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ExceptionError;
import webtool.site.WebItem;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.WebTool;

/**
 * Tool that checks the spelling of the text of HTML pages against the dictionaries of the page,
 * the user and the site's language.
 */
public class SpellTool extends WebTool implements ErrorProducer
{
	public static final String DEFAULT_ICON = "SpellTool";

	private static final String STR_SPELL_CHECK = WebtoolConstants.get("check.spelling");
	private static final String STR_MESSAGES = WebtoolConstants.get("messages");

	private static final int VERSION = 1;

	/**
	 * Read by hasErrorOutput and compared in equals; stored with the tool.
	 */
	private boolean showMessages = false;
	private ErrorViewOutputProvider messageOutputs;

	public SpellTool()
	{
		super(STR_SPELL_CHECK, DEFAULT_ICON);
		messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
	}

	public boolean accepts(ToolUsable item)
	{
		return super.accepts(item) && item != null && item.getSpecific() instanceof WebItem
			&& ((WebItem)item.getSpecific()).isHTML();
	}

	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
											  Context context, Test test, BatchContext parent)
		throws InterruptedException
	{
		// Every batch gets an ErrorOutputBatchContext, and doApply and endBatch cast to it, so all
		// three must stay in step.
		return new ErrorOutputBatchContext(isRecursive, context, test, parent, this, this);
	}

	/** Checks every text of the page. */
	public boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
		throws InterruptedException
	{
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)batchContext;
		// The error count before this page is checked, handed to isSuccess together with the page
		// outcome.
		int ct = bc.getErrors();
		boolean failed = false;
		Object item = input.getSpecific();
		if (item instanceof WebItem)
		{
			WebItem page = (WebItem)item;
			// A new checker for each page, bound to this batch so that its reports reach the
			// batch's errors.
			SpellToolChecker checker = new SpellToolChecker(this, page);
			checker.setBatchContext(bc);
			try
			{
				HTMLData data = page.getHTML(batchContext);
				// A null HTML result ends the loop at once: the page yields no words and is not
				// marked failed.
				for (HTMLNode node = data == null ? null : data.top(); node != null; node = node.getNext())
				{
					// Only text nodes are checked, so tags and other nodes add no words.
					if (node instanceof HTMLText)
						doSpellCheck(input, node.getLine(), HTMLUtil.processCharacterEntities(node.getBody()), checker);
				}
			}
			catch (IOException e)
			{
				// A read failure becomes a reported error and sets failed, which isSuccess
				// receives as both !failed and failed.
				bc.report(new ExceptionError(e));
				failed = true;
			}
		}
		return bc.isSuccess(messageOutputs.getOutputs(), messageOutputs.getOutputs(), !failed, failed, ct);
	}

	/**
	 * Checks each word of the text, reporting the unknown ones through the checker. A word is a
	 * run of letters and the characters the preferences allow in words; words with digits are left
	 * out.
	 */
	public void doSpellCheck(ToolUsable usable, int line, String text, SpellToolChecker checker)
		throws IOException, InterruptedException
	{
		// Read afresh on each call, so a change to the preferences applies to the next text
		// checked.
		String allowable = "";
		DictionaryPreferenceProvider prefs = AppPreferenceProvider.getDictionaryPreferenceProvider();
		if (prefs != null && prefs.getAllowableChars() != null)
			allowable = prefs.getAllowableChars();
		// Null when usable is null or holds no web item; isKnown then falls back to the checker's
		// page.
		WebItem item = usable != null && usable.getSpecific() instanceof WebItem ? (WebItem)usable.getSpecific() : null;
		int i = 0;
		int len = text.length();
		while (i < len)
		{
			// Tested once per scanned character, so a cancelled run stops partway through a text;
			// Thread.interrupted also clears the flag.
			if (Thread.interrupted())
				throw new InterruptedException();
			char c = text.charAt(i);
			// A word can start only with a letter or digit, so an allowable character alone never
			// starts one.
			if (!Character.isLetterOrDigit(c))
			{
				i++;
				continue;
			}
			int start = i;
			boolean digits = false;
			// Extends the word over letters, digits and allowable characters. With allowable "'-",
			// the text "don't- go" gives the run "don't-", which is trimmed to "don't", then "go".
			// One digit anywhere, as in "mp3", marks the whole word to be skipped.
			while (i < len && (Character.isLetterOrDigit(text.charAt(i)) || allowable.indexOf(text.charAt(i)) >= 0))
			{
				digits |= Character.isDigit(text.charAt(i));
				i++;
			}
			String word = trimAllowable(text.substring(start, i), allowable);
			// Length is taken after trimming, so one letter followed only by allowable characters
			// is never checked.
			if (!digits && word.length() > 1 && !checker.isKnown(word, item))
				checker.reportMisspelling(usable, line, word);
		}
	}

	/**
	 * Removes trailing allowable characters that are not letters; leading ones cannot occur
	 * because a word starts with a letter or digit. With allowable "'.", "etc.'" becomes "etc".
	 */
	private static String trimAllowable(String word, String allowable)
	{
		int end = word.length();
		while (end > 0 && allowable.indexOf(word.charAt(end - 1)) >= 0 && !Character.isLetter(word.charAt(end - 1)))
			end--;
		return word.substring(0, end);
	}

	public boolean endBatch(BatchContext b, Context context, boolean toolResult) throws InterruptedException
	{
		ErrorOutputBatchContext rec = (ErrorOutputBatchContext)b;
		// The context's own finish result is folded into the tool result before the outputs are
		// written.
		toolResult &= rec.finish();
		boolean success = messageOutputs.writeToOutputs(rec, context, toolResult);
		// endBatches still runs when writing failed, and a false result there also fails the
		// batch.
		if (!rec.endBatches(context, success))
			success = false;
		return success;
	}

	public ErrorView createErrorView(Console console)
	{
		ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
		// The factory is used without a null check, so the feature must be present; the view gets
		// the tool's name.
		return factory.createErrorView(name);
	}

	public ResultWindow createResultWindow(Console console)
	{
		return createErrorView(console);
	}

	public int hasErrorOutput()
	{
		// Gives 1 when messages are hidden but at least one output exists, otherwise 2.
		if (!showMessages && messageOutputs.getOutputs().hasNext())
			return 1;
		return 2;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}

	public OutputProvider getMessageOutputs()
	{
		return messageOutputs;
	}

	public boolean getShowMessages()
	{
		return showMessages;
	}

	public void setShowMessages(boolean b)
	{
		showMessages = b;
	}

	public void addSpecificPopupMenuItems(MenuElement menu)
	{
		addSpecificPopupMenuItems(this, menu);
	}

	public boolean equals(Object obj)
	{
		// Reached only when toolEquals is true, and the cast then takes obj to be a SpellTool.
		return toolEquals(obj) && showMessages == ((SpellTool)obj).showMessages;
	}

	public int hashCode()
	{
		return getName() == null ? 0 : getName().hashCode();
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		// Only version 1 is read. Fields follow the order writeExternal uses: the superclass
		// state, then showMessages (false by default), then the output provider.
		int version = in.readByteVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
		showMessages = in.readBoolean("showMessages", false);
		// Replaces the provider made in the constructor with the stored one, bound to this tool.
		messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(showMessages, "showMessages", false);
		messageOutputs.writeOn(out);
	}
}
