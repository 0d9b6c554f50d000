package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ToolMonitor;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.PrepareContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

import webtool.app.WebtoolApp;
import webtool.project.WebProject;
import webtool.site.ScanningEngineUser;
import webtool.site.WebItem;
import webtool.site.WebItemLoader;
import webtool.site.WebRoot;
import webtool.site.WebSite;
import webtool.site.WebSiteLoader;
import webtool.tool.gui.RefreshToolControl;

/**
 * Refresh sites in the project
 */
public class RefreshTool extends ComboTool
{

	private static final String NL_REFRESH_TOOL = "RefreshTool";

	private static final String NL_AGGREGATE_TOOL = "Aggregate Tool";

	private static final int VERSION = 2;

	//----------------------- Constants ---------------------------------

	public static final String DEFAULT_ICON = NL_REFRESH_TOOL;

	public static final String NAME = NL_AGGREGATE_TOOL;

	// ----------------------- Constructors -----------------------------

	/**
	 * Create a new <code>Tool</code> with the default name and icon.
	 */
	public RefreshTool()
	{
		this(NAME, DEFAULT_ICON);
	}

	/**
	 * Create a new <code>Tool</code> with the specified name and icon.
	 * 
	 * @param name
	 * @param icon
	 */
	public RefreshTool(String name, String icon)
	{
		super(name, icon);
	}

	// ----------------------- Private Methods -------------------------
	boolean refresh = true;

	/**
	 * True only while refresh is set and the group is a WebItem, WebProject or WebSite, or an
	 * AssortedBatch whose every element is a Usable that passes this same test. An empty
	 * AssortedBatch passes, and one non-Usable element fails the whole batch.
	 */
	private boolean useRefresh(Usable group)
	{
		if (refresh)
		{
			if ((group instanceof WebItem)
					|| (group instanceof WebProject)
					|| (group instanceof WebSite))
			{
				return true;
			}
			else if (group instanceof AssortedBatch)
			{
				// check children.
				for (Iterator it = ((AssortedBatch) group).iterator(); 
						it.hasNext(); )
				{
					Object o = it.next();
					if (o instanceof Usable)
					{
						if (!useRefresh((Usable) o))
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	public boolean isSilent()
	{
		return false;
	}

	// ------------------------ Public Methods --------------------------

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (!(obj instanceof RefreshTool))
		{
			return false;
		}
		else
		{
			RefreshTool other = (RefreshTool) obj;
			// The refresh flag takes part in equality while hashCode leaves it out. The contract
			// still holds, because equal tools also share the super hash.
			if (this.refresh != other.refresh)
			{
				return false;
			}
			if (!super.equals(obj))
			{
				return false;
			}
			return true;
		}
	}

	public int hashCode()
	{
		return super.hashCode(); // ignore refresh.
	}

	/** Answers to the request to construct a control for a specific tool. */
	public ToolControl getNewControl()
	{
		return new RefreshToolControl(this, "agg.htm");
	}

	/**
	 * Read the tool.
	 */
	public void readExternal(SerializationInput in)
			throws ClassNotFoundException, IOException
	{
		int version = in.readIntVersion();
		// Unknown versions are rejected here, before super.readExternal consumes any of the
		// stream.
		switch (version) 
		{
		case 1:
		case VERSION:
			// do nothing.
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		super.readExternal(in);
		switch (version)
		{
		case 1:
		case VERSION:
			// This is read after the super fields, to mirror writeExternal, and the default passed
			// is true.
			refresh = in.readBoolean("refresh", true);
			// Version 1 streams get the current default icon in place of the stored one.
			if (version < 2)
			{
				// version 2 adds new icons...
				setIconName(getDefaultIcon());
			}
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	/**
	 * Write the tool.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		// The order is version, then super data, then refresh, and readExternal depends on it.
		out.writeIntVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(refresh, "refresh", true);
	}

	public boolean getRefresh()
	{
		return refresh;
	}

	public void setRefresh(boolean b)
	{
		refresh = b;
	}

	protected String getDefaultIcon()
	{
		return DEFAULT_ICON;
	}

	/**
	 * Refreshes wrapped batches; everything else goes to the super class.
	 */
	protected final Object applyTool(ToolUsable toolUsable,
			BatchContext batchContext, Context context)
			throws InterruptedException
	{
		if (toolUsable instanceof BatchWrapper)
		{
			BatchUsable batch = ((BatchWrapper) toolUsable).getBatch();
			doRefresh(batch, batchContext, context);
			// The cast requires a ComboContext. Any error message in the context, counted over the
			// whole context, makes the result FALSE.
			boolean success = ((ComboContext) batchContext).getErrorMessages()
					.size() == 0;
			return success ? Boolean.TRUE : Boolean.FALSE;
		}
		else
		{
			return super.applyTool(toolUsable, batchContext, context);
		}
	}

	/**
	 * Wraps the batch only when it can be refreshed.
	 */
	public boolean wrapBatchUsable(BatchUsable group)
	{
		return useRefresh(group);
	}

	/**
	 * do the "work" of preparing
	 * 
	 * @return false when the super preparation fails or the item was
	 *         refreshed here
	 */
	public boolean prepare(PrepareContext context) throws InterruptedException
	{
		boolean ret = super.prepare(context);
		if (!ret)
		{
			return false;
		}
		Usable usable = (Usable) context.getItem();
		// This returns false when the item was refreshed here. It returns true only when the super
		// preparation succeeded and no refresh applies. The refresh runs without a batch context,
		// so the loader reports through a ToolMonitor.
		boolean useRefresh = useRefresh(usable);
		if (useRefresh)
		{
			doRefresh(usable, null, null);
		}
		return !useRefresh;
	}

	/**
	 * This does nothing unless a ScanningEngineUser is found on the item's branch, so an item that
	 * is not a Branch is never refreshed.
	 */
	private void doRefresh(Usable usable, BatchContext batchContext,
			Context context) throws InterruptedException
	{
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		ScanningEngineUser user = null;
		if (usable instanceof Branch)
		{
			user = (ScanningEngineUser) BranchUtil.getBranch(((Branch) usable),
				ScanningEngineUser.class);
		}

		if (user != null) // if no user, then can not refresh.
		{
			// A WebRoot is swapped for its site before the type checks, so it takes the
			// WebSiteLoader path.
			if (usable instanceof WebRoot)
			{
				// use the site instead of the root
				usable = ((WebRoot) usable).getSite();
			}
			// batch stays null unless the item itself is a BatchUsable, and it is only handed to
			// the ToolMonitor.
			BatchUsable batch = null;
			if (usable instanceof BatchUsable)
			{
				batch = (BatchUsable) usable;
			}
			//here we deal with items or usables
			if ((usable instanceof WebItem) || (usable instanceof AssortedBatch))
			{
				WebItemLoader loader = new WebItemLoader(user);
				loader.setLockName(getName());
				// With a batch context, the tool reports into it and GRS reporting is suspended.
				// Otherwise a standalone ToolMonitor follows progress.
				if (batchContext != null)
				{
					loader.addTool(this, batchContext, context);
					loader.suspendGRSReporting();
				}
				else
				{
					loader.addTool(new ToolMonitor(null, this, batch));
				}
				loader.refresh(usable, -1);
			}
			else if (usable instanceof WebProject || usable instanceof WebSite)
			{
				//here we deal with usables which are sites
				WebSite site = null;
				// A WebProject leaves site null and depth at -1, while a WebSite supplies its own
				// loading depth.
				int depth = -1;
				if (usable instanceof WebSite)
				{
					site = (WebSite) usable;
					depth = site.getLoadingDepth();
				}
				WebSiteLoader loader = new WebSiteLoader(app, user, site,
					depth);
				loader.setLockName(getName());
				if (batchContext != null)
				{
					loader.addTool(this, batchContext, context);
					loader.suspendGRSReporting();
				}
				else
				{
					loader.addTool(new ToolMonitor(null, this, batch));
				}
				loader.refresh(); // all or specific site.
			}
		}
	}
}
