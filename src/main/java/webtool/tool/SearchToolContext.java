package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;

import java.util.HashSet;
import java.util.Set;

import webtool.app.WebtoolConstants;
import webtool.errview.SearchToolError;
import webtool.site.WebItemReference;

public class SearchToolContext extends ErrorOutputBatchContext
{
	/** should never be null */
	protected SearchTool searchTool;

	protected WebItemReference ref;

	/**
	 * Terms already reported during a run with no tested parameter. One set exists per context, so
	 * suppression never crosses batches.
	 */
	private Set controlTerms;

	public SearchToolContext(boolean isRecursive, Context context, Test test, BatchContext parent, SearchTool tool)
	    throws InterruptedException
	{
		super(isRecursive, context, test, parent, tool, tool);
		searchTool = tool;
		controlTerms = new HashSet();
	}

	/**
	 * Searches the given response for the tool's search terms.
	 * @param response the response text to search
	 */
	public boolean checkResponse(String response)
	{
		return searchTool.getSearcher().doSearch(response, this);
	}

	/**
	 * Set a reference to report an error from, such as the current web page.
	 */
	protected void setReference(WebItemReference ref)
	{
		this.ref = ref;
	}

	/**
	 * @return a reference appropriate to report an error, such as the current web page
	 */
	protected WebItemReference getReference()
	{
		return ref;
	}

	/**
	 * Report an error for the specific case where there is a match to the search term.
	 * @param searchTerm the original search term
	 * @param match the actual equivalent text where the match occured
	 * @param line the line where the match happened
	 * @return true in all cases, so that processing continues
	 * to look for other instances of a string
	 */
	protected boolean reportMatch(String searchTerm, String match, int line)
	{
		reportError(line, searchTool.getSearcher().createMessage(searchTerm, match, this), searchTerm);
		return true;
	}

	/**
	 * Reports an error at the given line.
	 */
	protected void reportError(int line, String msg)
	{
		// This overload takes no search term and bypasses the per-term suppression.
		report(new SearchToolError(getReference(), line, msg));
	}

	protected void reportError(int line, String msg, String searchTerm)
	{
		// With an attacking data row but no tested parameter, each term is reported once, without
		// a line (-1), and remembered.
		if (getAttackingDataRowReference() != null
		    && getAttackingDataRowReference().getTestedParameter() == null)
		{
			// report a failure for the first instance of the term, but not for any others
			if (!controlTerms.contains(searchTerm))
			{
				controlTerms.add(searchTerm);
				report(new SearchToolError(getReference(), -1,
				    WebtoolConstants.get("term.found.before.attacking", searchTerm)));
			}
		}
		else if (!controlTerms.contains(searchTerm))
		{
			report(new SearchToolError(getReference(), line, msg, searchTerm));
		}
	}

}
