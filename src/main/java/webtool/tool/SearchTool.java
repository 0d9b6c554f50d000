/*
 * Scans the text of one input at a time for configured search terms and reports matches as errors
 * against that input's reference. doApply turns a web item, HTML data, a file, a URL or a data
 * provider into a string. It then hands that string to the SearchToolContext that
 * createBatchContext builds for each batch, and that context runs the shared TextSearcher. Most
 * search settings are delegated to that one searcher object. endBatch merges the tool result with
 * the message outputs and the context's own finishing steps. Serialized state is versioned, and
 * readExternal migrates older layouts into a TextSearcher.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.html.HTMLData;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SingleIterator;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.data.MultiValue;
import webtool.data.StringCollectionValue;
import webtool.data.TestValue;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ErrorViewUser;
import webtool.errview.MiscError;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.SiteUtil;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.util.WebtoolCommonUtil;

/**
 * This tool will examine the contents of a file or web page and look for its
 * search terms. When something is found, an error is reported against the source.
 */
public class SearchTool extends WebTool implements OutputProviderProvider, ErrorProducer, ErrorViewUser
{
	/**
	 * Written first by writeExternal; readExternal accepts any stored version from 1 up to this
	 * value and rejects all others with UnsupportedVersion.
	 */
	private static final int VERSION = 7;

	private static final String STR_ANONYMOUS;

	private static final String STR_MESSAGES;

	private static final String STR_SEARCH_TOOL;

	private static final String STR_REPORT_CATEGORY;
	/**
	 * Display strings are looked up once, when the class is loaded.
	 */
	static
	{
		STR_ANONYMOUS = WebtoolConstants.get("anonymous2");
		STR_MESSAGES = WebtoolConstants.get("messages");
		STR_SEARCH_TOOL = WebtoolConstants.get("search.tool");
		STR_REPORT_CATEGORY = WebtoolConstants.get("report.category.expected.content");
	}

	private static final String NL_SEARCHTOOL = "SearchTool";

	private static final String NL_WEB_ITEM_REFERENCE = "WebItemReference";

	// key of the web item reference in the parent context, used for data provider input
	public static final String WEB_ITEM_REFERENCE = NL_WEB_ITEM_REFERENCE;

	public static final String DEFAULT_ICON = NL_SEARCHTOOL;

	/**
	 * Holds the terms, matching options and messages that most getters and setters here delegate
	 * to; readExternal replaces this object, so a reference fetched earlier through getSearcher no
	 * longer belongs to the tool afterwards.
	 */
	private TextSearcher searcher;

	/**
	 * Only read by getToolCategory and getIsSecurity: true yields the fixed category Security,
	 * false defers to the superclass.
	 */
	boolean isSecurity;

	/**
	 * The only provider returned by getOutputProviders; endBatch passes each batch's result
	 * through it.
	 */
	private ErrorViewOutputProvider messageOutputs;

	/**
	 * Saved and restored from version 4 on; within this class it is only read and written through
	 * its accessors.
	 */
	private boolean showMessages = false;

	/**
	 * Default constructor for the search tool.
	 */
	public SearchTool()
	{
		// The no-argument form places the tool in the security category.
		this(true);
	}

	/**
	 * Basic constructor for the search tool.
	 * @param isSecurity whether the tool belongs to the security category
	 */
	public SearchTool(boolean isSecurity)
	{
		this(STR_SEARCH_TOOL, NL_SEARCHTOOL, isSecurity);
	}

	/**
	 * The searcher and message output provider are created here, so the delegating accessors have
	 * objects to work on before any deserialization.
	 */
	public SearchTool(String name, String icon, boolean isSecurity)
	{
		super(name, icon);
		searcher = new TextSearcher();
		messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
		setAnalysisType("dynamic_analysis");
		this.isSecurity = isSecurity;
	}

	/**
	 * @return always true
	 */
	public boolean isSuccessIndicator()
	{
		return true;
	}

	/**
	 * Each batch gets a new SearchToolContext; doApply casts its batch context to this type.
	 */
	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, Context context, Test test, BatchContext parent) throws InterruptedException
	{
		return new SearchToolContext(isRecursive, context, test, parent, this);
	}

	public boolean endBatch(BatchContext batch, Context context, boolean toolResult) throws InterruptedException
	{
		// Starts from the tool result and drops to false if the batch recorded fatal errors.
		boolean success = toolResult && !batch.hasFatalErrors();
		if (batch instanceof ErrorOutputBatchContext)
		{
			ErrorOutputBatchContext errorContext = (ErrorOutputBatchContext)batch;
			// The outputs get the result so far and keep it unless an output that marks success
			// decides it. finish and endBatches can then only turn it false.
			success = messageOutputs.writeToOutputs(errorContext, context, success);
			success &= errorContext.finish();
			// endBatches receives the raw toolResult, not the merged value; a false from it forces
			// the result false. Example: toolResult true and no fatal errors gives true, but if
			// finish returns false the &= makes it false and nothing later restores it.
			if (!errorContext.endBatches(context, toolResult))
			{
				success = false;
			}
		}
		return success;
	}

	public ToolControl getNewControl()
	{
		return new SearchToolControl(this);
	}

	/**
	 * Can we accept a data source for this tool?
	 */
	public boolean canAcceptDataSource()
	{
		return true;
	}

	/**
	 * Indicates whether or not the this tool provides data from its output.
	 */
	public boolean hasNonErrorOutput()
	{
		return false;
	}

	public int hasErrorOutput()
	{
		return 2;
	}

	/**
	 * Depends only on the name, so tools with equal names hash alike.
	 */
	public int hashCode()
	{
		return getName().hashCode();
	}

	/**
	 * Search the contents for the search string and if it occurs, log an error.
	 */
	protected boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
	    throws InterruptedException
	{
		// Casts on the assumption that the batch context came from createBatchContext.
		SearchToolContext stContext = (SearchToolContext)batchContext;
		Object obj = input.getSpecific();
		WebItemReference ref = null;
		Reader reader = null;
		String response = null;
		try
		{
			// The specific object is tested first; only when it is none of these types is the
			// input itself checked for being a DataProvider. Each branch sets ref so that later
			// errors can be attributed. HTMLData is already text, so it fills response directly
			// without a reader.
			if (obj instanceof WebItem)
			{
				WebItem item = (WebItem)obj;
				ref = item;
				reader = item.getReader(stContext);
			}
			else if (obj instanceof HTMLData)
			{
				// HTML data carries no location, so matches are reported against an anonymous
				// named reference.
				ref = new NamedReference(STR_ANONYMOUS);
				response = ((HTMLData)obj).getData();
			}
			else if (obj instanceof File)
			{
				File file = (File)obj;
				ref = FileReference.create(file, input, this);
				reader = WebtoolCommonUtil.createSmartReader(file);
			}
			else if (obj instanceof URL)
			{
				URL url = (URL)obj;
				ref = new URLReference(url);
				// reportConnectionProblem is called on the handle before a reader is created from
				// the same handle.
				URLConnectionHandle urlHandle = SiteUtil.openConnection(url);
				reportConnectionProblem(urlHandle);
				reader = URLUtil.createReader(urlHandle);
			}
			else if (input instanceof DataProvider)
			{
				// Prefers the reference the parent context stored under WEB_ITEM_REFERENCE, and
				// falls back to one derived from the input when none was stored.
				ref = (WebItemReference)stContext.getParentContext().get(WEB_ITEM_REFERENCE);
				if (ref == null)
				{
					ref = WebTool.getWebItemReference(input);
				}
				reader = ((DataProvider)input).getReader();
			}
			// If no branch matched, reader and response stay null, and the method returns true
			// without searching.
			if (reader != null)
			{
				// The whole stream is read into one string before any searching starts.
				response = FileUtil.getContents(reader);
			}
		}
		catch (IOException e)
		{
			String msg = ExceptionUtil.getRootMessage(e);
			stContext.report(new MiscError(ref, 0, msg, null, null), true);
			return false;
		}
		if (response != null)
		{
			// The reference must be set before checkResponse, because the context's error reports
			// read it back through getReference.
			stContext.setReference(ref);
			return stContext.checkResponse(response);
		}
		return true;
	}

	/**
	 * Any non-null usable is accepted; whether anything can be read from it is decided later in
	 * doApply.
	 */
	public boolean accepts(ToolUsable usable)
	{
		if (usable != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean equals(Object other)
	{
		if (!(other instanceof SearchTool))
		{
			return false;
		}
		else
		{
			return toolEquals(other);
		}
	}

	/**
	 * @return the search class that this tool uses to perform its job.
	 */
	public TextSearcher getSearcher()
	{
		return searcher;
	}

	public MultiValue getSearchTerms()
	{
		return searcher.getSearchTerms();
	}

	/**
	 * Both overloads replace the terms on the shared searcher.
	 */
	public void setSearchTerms(Collection<String> searchTerms)
	{
		searcher.setSearchTerms(searchTerms);
	}

	public void setSearchTerms(MultiValue searchTerms)
	{
		searcher.setSearchTerms(searchTerms);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
		// The version byte precedes the superclass state, mirroring the write order in
		// writeExternal.
		byte version = in.readByteVersion();
		if (version < 1 || version > VERSION)
		{
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in);

		MultiValue searchTerms = null;
		MultiValue outputMessage = null;
		boolean succeedWhenFound = false;

		// The cases fall through. Entering at the stored version reads that version's fields and
		// then those of each older case below it, with version tests skipping fields that later
		// versions moved or dropped. For version 7 it reads the searcher, showMessages and the
		// outputs. For version 4 it reads showMessages and the outputs, then the terms and message
		// as MultiValue, then succeedWhenFound.
		switch (version)
		{
			case 7:
			case 6: // version 6 also stored a type string, which is skipped
				if (version == 6)
				{
					FileUtil.readUTF(in, "type");
				}
			case 5: // introduced the TextSearcher
				searcher = TextSearcher.readFrom(in, this);
			case 4: // added showMessages and messageOutputs
				showMessages = in.readBoolean("showMessages");
				messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
			case 3: // changed from String to MultiValue
				if (version < 5)
				{
					searchTerms = MultiValue.readFrom(in, this);
					outputMessage = MultiValue.readFrom(in, this);
				}
			case 2: // added succeedWhenFound
				if (version < 5)
				{
					succeedWhenFound = in.readBoolean("succeedWhenFound");
				}
			case 1: // initial version
				// no data read here
		}
		// Versions 1 and 2 stored the terms as a count followed by that many strings, plus a plain
		// message string. They are wrapped in MultiValue here so that the migration below treats
		// every version below 5 alike.
		if (version < 3) // changed from Vector to MultiValue
		{
			Vector<String> searchVector = new Vector<String>();
			int size = in.readInt("searchTermsSize");
			for (int i = 0; i < size; i++)
			{
				searchVector.add(FileUtil.readUTF(in, "searchTerm"));
			}
			searchTerms = new MultiValue(new StringCollectionValue(searchVector));
			outputMessage = new MultiValue(in.readString("outputMessage"));
		}

		// Before version 5 the search settings lived on the tool itself; they are read here and
		// used to build a new TextSearcher. succeedWhenFound is stored inverted as
		// displayWhenFound, so version 1, which leaves it false, gets displayWhenFound true.
		if (version < 5) // migrate to the TextSearcher
		{
			boolean ignoreCase = in.readBoolean("ignoreCase");
			boolean regex = in.readBoolean("regex");

			searcher = new TextSearcher();
			searcher.setSearchTerms(searchTerms);
			searcher.setDisplayWhenFound(!succeedWhenFound);
			searcher.setIgnoreCase(ignoreCase);
			searcher.setRegex(regex);
			// outputMessage is assigned for every version below 5, either in case 3 or in the
			// version < 3 block.
			String defaultMessage = outputMessage.getFixedValue();
			searcher.setDefaultOutputMessage(defaultMessage);
			HashMap<String, Boolean> treatAsWord = new HashMap<String, Boolean>();
			HashMap<String, String> messageAssociations = new HashMap<String, String>();
			// Only when the stored terms are a string collection is each term mapped to the single
			// default message, so every migrated term reports the same text; terms of other value
			// types get no association.
			TestValue storedTerms = searchTerms.getFixedTestValue();
			if (storedTerms != null && storedTerms instanceof StringCollectionValue)
			{
				Collection<String> set = ((StringCollectionValue)storedTerms).getCollection();
				if (set != null)
				{
					for (Iterator<String> it = set.iterator(); it.hasNext();)
					{
						String key = it.next();
						messageAssociations.put(key, defaultMessage);
						treatAsWord.put(key, false); // no longer use whole-word searches
					}
				}
			}
			searcher.setMessageAssociations(messageAssociations);
		}
	}

	/**
	 * Always writes the newest layout: version, superclass state, searcher, showMessages, then the
	 * message outputs. This order matches the version 7 path of readExternal, which reads no type
	 * string.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException
    {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		searcher.writeOn(out);
		out.writeBoolean(showMessages, "showMessages");
		messageOutputs.writeOn(out);
	}

	public boolean isIgnoreCase()
	{
		return searcher.isIgnoreCase();
	}

	public void setIgnoreCase(boolean ignoreCase)
	{
		searcher.setIgnoreCase(ignoreCase);
	}

	public void setOutputMessage(String outputMessage)
	{
		searcher.setDefaultOutputMessage(outputMessage);
	}

	public void setMessageAssociations(HashMap<String, String> map)
	{
		searcher.setMessageAssociations(map);
	}

	public boolean isRegex()
	{
		return searcher.isRegex();
	}

	public void setRegex(boolean regex)
	{
		searcher.setRegex(regex);
	}

	/**
	 * Succeed-when-found has no field of its own; it is the inverse of the searcher's
	 * display-when-found flag.
	 */
	public boolean getSucceedWhenFound()
	{
		return !searcher.getDisplayWhenFound();
	}

	public void setSucceedWhenFound(boolean succeedWhenFound)
	{
		searcher.setDisplayWhenFound(!succeedWhenFound);
	}

	public boolean getIsSecurity()
	{
		return isSecurity;
	}

	/**
	 * Besides the superclass sources, adds the tool's named data source when the tool uses it and
	 * it resolves; a name that resolves to null is skipped.
	 */
	public void addDataSources(TopBatchContext aContext)
	{
		super.addDataSources(aContext);
		String dsName = getDataSourceName();
		if (DataSourceUtil.usesDataSource(dsName, this))
		{
			DataSource source = DataSourceUtil.resolveDataSource(dsName, this);
			if (source != null)
			{
				aContext.addDataSource(source);
			}
		}
	}

	/**
	 * A parameterized searcher counts as using a data source, whatever name is asked about.
	 */
	public boolean directlyUsesDataSource(String name)
	{
		if (super.directlyUsesDataSource(name) || searcher.isParameterized())
		{
			return true;
		}
		return false;
	}

	/**
	 * Yields exactly one provider, the message outputs.
	 */
	public Iterator<OutputProvider> getOutputProviders()
	{
		return new SingleIterator(messageOutputs);
	}

	public OutputProvider getMessageOutputs()
	{
		return messageOutputs;
	}

	public boolean getShowMessages()
	{
		return showMessages;
	}

	public void setShowMessages(boolean show)
	{
		showMessages = show;
	}

	public void addSpecificPopupMenuItems(MenuElement menu)
	{
		addSpecificPopupMenuItems(this, menu);
	}

	/**
	 * Return the Tool Category for this tool
	 */
	public String getToolCategory()
	{
		if(isSecurity)
			return "Security";
		else
			return super.getToolCategory();
	}

	/**
	 * Return the report category for this tool
	 */
	public String getReportType()
	{
		return STR_REPORT_CATEGORY;
	}

	public ResultWindow createResultWindow(Console console)
	{
		return createErrorView(console);
	}

	/**
	 * The view comes from the application's registered ErrorOutputFactory, keyed by the tool's
	 * name.
	 */
	public ErrorView createErrorView(Console console)
	{
		ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
		return factory.createErrorView(name);
	}

}
