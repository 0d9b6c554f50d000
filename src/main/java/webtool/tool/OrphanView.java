/*
 * Result view that lists orphaned pages grouped by message, filled by the orphan finder's report
 * calls and hidden row by row during rechecks. It writes a one-byte version before the parent
 * view's data and reads them back in the same order, and it turns off the summary view.
 */
package webtool.tool;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorTreeNode;
import webtool.errview.ErrorView;
import webtool.errview.OpenReportProgress;

/**
 * List of orphans grouped by orphaned item.
 *
 */
public class OrphanView
	extends ErrorView
{
	private static final String STR_ORPHANED_ITEMS =
		WebtoolConstants.get("orphaned.items");
	private static final String STR_ORPHAN =
		WebtoolConstants.get("orphan");
	private static final String STR_ALL_ORPHANS =
		WebtoolConstants.get("all.orphans");
	private static final String STR_ORPHAN2 =
		WebtoolConstants.get("orphan2");
	private static final String STR_ORPHANS =
		WebtoolConstants.get("orphans");
    private static final byte VERSION = 1;
    
	/**
	 * Creates an orphan view.
	 */	
	public OrphanView(boolean doInit)
	{
		// The argument's value is ignored; this overload runs init after the plain constructor,
		// which the finder uses when it creates a view.
		this();
		init();
	}

	public OrphanView()
	{
		super(STR_ORPHANED_ITEMS, true);
		columnLayout = 1;
		errorTitle = STR_ORPHAN;
		allErrors = STR_ALL_ORPHANS;
		itemDescription = STR_ORPHAN2;
		itemsDescription = STR_ORPHANS;
	}
	
	protected ErrorTreeNode find(ErrorTreeNode top, ErrorContext error)
	{
		// Groups by the error's message text, so orphans with equal messages share one tree node.
		return top.find(
			error.getMessage(), 2);
	}
	
	protected void readExternal(SerializationInput in, OpenReportProgress progress,
						ErrorContextLoader loader)
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Rejects versions outside 1 through VERSION before the parent data is read.
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		
		super.readExternal(in, progress, loader);
		switch(version)
		{
		 case 1:
		  break;
		 default:
			throw new UnsupportedVersion(version);
		}
	}
	
	protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
		throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out, scw);
	}
	
	public boolean report(ErrorContext error)
	{
		boolean ret = super.report(error);
		// The summary also receives the error even when the tree rejected it, since &= does not
		// short-circuit; the result is true only if both accept.
		ret &= rootErrorSummary.report(error);
		return ret;
	}
	
	// disable summary view for orphan view
	protected boolean canWriteSummary() {
	    return false;
	}
}
