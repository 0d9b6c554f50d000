package webtool.html.extract;

import com.ellelia.api.Context;
import com.ellelia.html.HTMLData;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;

import webtool.errview.ErrorOutput;

/**
 * A {@link ExtractionUser} object that stores HTMLData for an indexed Site,
 * it contains collection of Extraction objects.
 */

public interface HTMLExtractionUser extends ExtractionUser {
	/**
	 * Returns the HTML data stored by indexAndStoreHTMLData.
	 */
	public HTMLData getIndexedHTMLData();

	public void indexAndStoreHTMLData(HTMLData htmlData);

	/**
	 * Declared to throw InterruptedException so an implementation can stop when its thread is
	 * interrupted.
	 */
	public boolean processExtractions(ToolUsable usable,
			BatchContext batchCtx, Context ctx, ErrorOutput out)
			throws InterruptedException;

	public String getEncoding();

	public String getURL();
}
