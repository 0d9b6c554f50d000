/*
 * Tracks one run along a path of linked pages, either recording new regression controls or
 * checking pages against stored ones. checkControl finds the RegressionInfo for a PathItem, opens
 * its cached content, and then creates a control or runs a check depending on the flags. A check
 * made through a context reports a RegressionError on failure and updates the success, failure and
 * abort counters. As a data listener, the context joins the data values used into a
 * comma-separated string that goes with each control or check until clearDataUsed empties it.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.data.DataRetrievedListener;
import com.ellelia.html.CollapsingHTMLReconstructor;
import com.ellelia.html.HTMLData;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import webtool.errview.ErrorContextSourceRange;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;
import webtool.path.PathItem;

/**
 * This class is used to keep track of the progress of a path of links
 * during execution.
 */
public class TestPathContext extends ErrorOutputBatchContext implements DataRetrievedListener
{
	private static final String NL_NULL_READER;

	private static final String NL_UNEXPECTED_CODE;

	static
	{
		NL_NULL_READER = "Null reader";
		NL_UNEXPECTED_CODE = "Unexpected code: ";
	}

	int numPaths = 0;

	int numPages = 0;

	int numTests = 0;

	int numSucceeded = 0;

	int numFailed = 0;

	int numAborted = 0;

	String dataUsed = new String();

	boolean createControls;

	boolean multipleControls;

	ComboContext comboContext;

	int setupFlag;

	TestPathContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, TestPathTool tool,
	    boolean createControls, boolean multipleControls, int setupFlag) throws InterruptedException
	{
		super(isRecursive, parentContext, test, parent, tool, tool);

		this.createControls = createControls;
		this.multipleControls = multipleControls;
		this.setupFlag = setupFlag;
	}

	void checkControl(PathItem item) throws InterruptedException
	{
		checkControl(item, (TestPathTool)getTool(), createControls, multipleControls, dataUsed, this);
	}

	public static void checkControl(PathItem item, TestPathTool tool, boolean createControls, boolean multipleControls, String dsData,
	    TestPathContext context) throws InterruptedException
	{
		// Nothing happens when the item has no RegressionInfo.
		RegressionInfo info = RegressionInfo.getInfo(item, createControls);
		boolean ignoreWhitespace = tool.getIgnoreWhitespace();
		if (info != null)
		{
			Reader temp = null;
			try
			{
				temp = getCacheReader(item, ignoreWhitespace, createControls);
				if (temp == null)
				{
					// A missing cache is only logged; when creating controls, the info's status is
					// reset instead of a control being made.
					AppLogger.firewall(NL_NULL_READER);
					if (createControls)
					{
						info.resetStatus();
					}
				}
				else if (createControls)
				{
					info.createControl(item, temp, dsData, multipleControls);
				}
				else if (context != null)
				{
					// With a context the check also counts results and reports failures; without
					// one, info checks directly and nothing is counted.
					context.check(item, info, getBufferedReader(temp), ignoreWhitespace);
				}
				else
				{
					info.check(getBufferedReader(temp), item, dsData, ignoreWhitespace);
				}
			}
			catch (IOException ioe)
			{
				AppLogger.logException(ioe);
			}
			finally
			{
				// The reader is closed on every path, and a failure to close it is swallowed.
				if (temp != null)
				{
					try
					{
						temp.close();
						temp = null;
					}
					catch (IOException e)
					{
						temp = null;
					}
				}
			}
		}
	}

	private static Reader getCacheReader(PathItem item, boolean ignoreWhitespace, boolean isCreatingControls) throws IOException
	{
		// Whitespace collapsing applies only when checking a cached HTML page; control creation
		// always reads the raw cache.
		if (item.isHTMLCached() && ignoreWhitespace && !isCreatingControls) {
			HTMLData itemData = item.getHTMLData();
			String data = CollapsingHTMLReconstructor.reconstructHTMLCollapsingWhitespace(itemData);
			return new StringReader(data);
		}
		else {
			return item.getCacheReader();			
		}
	}

	static BufferedReader getBufferedReader(Reader reader)
	{
		// A reader that is already buffered is reused rather than wrapped a second time.
		if (reader instanceof BufferedReader)
		{
			return (BufferedReader)reader;
		}
		return new BufferedReader(reader);
	}

	private void check(PathItem item, RegressionInfo info, BufferedReader reader, boolean ignoreWhitespace)
	    throws IOException, InterruptedException
	{
		// numTests counts attempts before the check runs, so it includes checks that throw.
		numTests++;
		try
		{
			info.check(reader, item, dataUsed, ignoreWhitespace);
			if (info.getStatus() == StatusConstants.FAILED)
			{
				report(new RegressionError(item, new ErrorContextSourceRange(), 0l, info.getDifferences()));
			}
		}
		finally
		{
			// The status is classified even when check throws, so the counters reflect whatever
			// status info holds at that point. Any other code, such as UNKNOWN, is logged rather
			// than counted.
			switch (info.getStatus())
			{
				case StatusConstants.SUCCEEDED:
					numSucceeded++;
					break;

				case StatusConstants.FAILED:
					numFailed++;
					break;

				case StatusConstants.ABORTED:
					numAborted++;
					break;

				default:
					AppLogger.firewall(NL_UNEXPECTED_CODE + info.getStatus());
					break;
			}
		}
	}

	public void dataRetrieved(String columnName, String value)
	{
		// Example: after columns a=1 and then b=2, the string reads a=1, b=2.
		if (!dataUsed.equals(""))
		{
			dataUsed += ", ";
		}
		dataUsed += columnName + "=" + value;
	}

	protected void clearDataUsed()
	{
		dataUsed = "";
	}

	protected boolean createControls()
	{
		return createControls;
	}

	void setComboContext(ComboContext comboContext)
	{
		this.comboContext = comboContext;
	}

	ComboContext getComboContext()
	{
		return comboContext;
	}

	protected ErrorSummary createErrorSummary(ErrorOutput parentErrorOutput)
	{
		return new TestPathSummary(this, parentErrorOutput);
	}
	
	public int getSetupFlag()
	{
		return setupFlag;
	}
}
