/*
 * Configures and runs a check of a browser item's images against a stored list of ImageCriteria.
 * Applying the tool walks the item's path items and hands each HTML or graphic one to the
 * ImageVerifierContext built for the batch. That context then reports every criterion that was
 * never matched. Granularity is the per-pixel tolerance, in percent, that the context reads back
 * while comparing. The criteria, granularity and item handle are saved and restored together by
 * the external serialization methods, which must keep the same field order.
 */
package webtool.imagetest;

import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;
import webtool.imagetest.gui.ImageVerifierControl;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemHandle;
import webtool.path.PathItem;
import webtool.site.AuxData;
import webtool.tool.WebTool;

public class ImageVerifier extends WebTool implements ErrorViewUser, AuxData
{
	private static final String STR_NAME           = WebtoolConstants.get("image.verifier");
	private static final String STR_REPORT_CATEGORY = WebtoolConstants.get("report.category.expected.content");
	private static final String NL_ICON 		   = "ViewImages"; 
	
	public static final String NAME         = STR_NAME;
	public static final String DEFAULT_ICON = NL_ICON;
	
	private static final int VERSION = 1;

	/**
	 * Created lazily by getImageControls, so the getter never returns null, even after
	 * setImageControls(null).
	 */
	private Vector imageCrits;
	/**
	 * Tolerance percentage: ImageVerifierContext treats two pixels as equal when their ARGB
	 * distance divided by 512 is at most granularity/100, so 0 demands identical pixels.
	 */
	private double granularity;
	private BrowserItemHandle item; 
	
	public ImageVerifier()
	{
		super(NAME,NL_ICON);
	}

	public ImageVerifier(BrowserItem item, double granularity)
	{
		super(NAME,NL_ICON);
		this.item = new BrowserItemHandle(item);
		this.granularity = granularity;
	}

	public double getGranularity()
	{
		return granularity;
	}
	
	public void setGranularity(double granularity)
	{
		this.granularity = granularity;
	}

	
	public BrowserItem getItem()
	{
		return item.getBrowserItem();
	}

	public void setItem(BrowserItem item)
	{
		this.item = new BrowserItemHandle(item);
	}

	public Vector getImageControls()
	{
		if (imageCrits == null)
		{
			imageCrits = new Vector();
		}
		return imageCrits;
	}

	public void setImageControls(Vector imageCrits)
	{
		this.imageCrits = imageCrits;
	}
	
	public void addImageControl(ImageCriteria criteria)
	{
		Vector imageControls = getImageControls();
		// Duplicates are found through ImageCriteria.equals via Vector.contains; a criterion equal
		// to one already present is skipped without notice.
		if (!imageControls.contains(criteria))
		{
			imageControls.addElement(criteria);
		}
	}
	

	public boolean doApply(ToolUsable input, BatchContext batchContext, com.ellelia.api.Context context) throws InterruptedException
	{
		Object item = input.getSpecific();
		if (item instanceof BrowserItem)
		{
			// The cast expects the context built by createBatchContext below.
			ImageVerifierContext processor = (ImageVerifierContext)batchContext;
			BrowserItem bi = (BrowserItem)item;
			PathItem[] pItems = bi.getPathItems();
			for (int i = 0; i < pItems.length; i++)
			{
				PathItem pItem = pItems[i];
				// Path items that are neither HTML nor a graphic MIME type are skipped; the null
				// tag and null criteria make the context accept the item unconditionally.
				if (pItem.isHTML() || getType(pItem).isGraphic())
				{
					processor.process(pItem, null, null);
				}
			}
			// Runs after the whole path, so only criteria that no path item matched are left to
			// report as missing.
			processor.reportMissingImages();
			return false;
		}
		return false;
	}

	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, com.ellelia.api.Context context, Test test, BatchContext parent)
	throws InterruptedException
	{
		return new ImageVerifierContext(isRecursive, context, test, parent, this);
	}

	public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, com.ellelia.api.Context thisContext, Test test, BatchContext parent) throws InterruptedException
	{
		// Forces bit 0x10 on in the setup flags passed to the superclass, whatever the caller
		// supplied.
		return super.beginBatch(batch, isRecursive, setupFlags | 0x10, thisContext, test, parent);
	}

	public boolean equals(Object obj)
	{
		// Requires the exact same class, so a subclass instance never compares equal to this tool.
		if (obj != null && obj.getClass() == this.getClass())
		{
			return toolEquals(obj);
		}
		return false;
	}

	public int hasErrorOutput()
	{
		return 1;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}

	public int hashCode()
	{
		// Hashes only the name, so instances that differ only in criteria or granularity share a
		// hash code.
		return getName().hashCode();
	}


	public ToolControl getNewControl()
	{
		return new ImageVerifierControl(this);
	}

	public ErrorView createErrorView(Console console)
	{
		// The console argument is ignored; the view comes from the application-wide
		// ErrorOutputFactory, keyed by this tool's name.
		ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
		return factory.createErrorView(name);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// The order written here (version, superclass data, granularity, count, each criterion,
		// item handle) is the exact order readExternal consumes.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		
		out.writeDouble(granularity, "granularity");
		out.writeInt(getImageControls().size(), "imageCritsSize");
		Iterator it = getImageControls().iterator();
		while (it.hasNext())
		{
			ImageCriteria crit = (ImageCriteria)it.next();
			crit.writeOn(out);
		}
		item.writeOn(out);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Only version 1 is accepted; any other value raises UnsupportedVersion before the
		// superclass data is read.
		if (version < VERSION || version > VERSION) throw new UnsupportedVersion(version);
		super.readExternal(in);
		switch (version)
		{
			case 1:
				granularity = in.readDouble("granularity");
				// Replaces any existing criteria list rather than adding to it.
				imageCrits = new Vector();
				int numCrits = in.readInt("imageCritsSize");
				for (int i = 0; i < numCrits; i++)
				{
					imageCrits.add(ImageCriteria.readFrom(in));
				}
				// The handle is read last, matching writeExternal.
				item = BrowserItemHandle.readFrom(in, this);
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}

	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		writeExternal(out);
	}

	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		readExternal(in);
		return 1;
	}

	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		return null;
	}

	public boolean isTransient()
	{
		return false;
	}

	public boolean accepts(ToolUsable usable)
	{
		if (super.accepts(usable))
		{
			Object item = usable.getSpecific();
			// Beyond the superclass check, only BrowserItem inputs are taken, the same type
			// doApply handles.
			return (item instanceof BrowserItem);
		}
		return false;
	}

	public ResultWindow createResultWindow(Console console)
	{
		// The result window is the same error view, so the console argument has no effect here
		// either.
		return createErrorView(console);
	}

	public String getReportType()
	{
		return STR_REPORT_CATEGORY;
	}
}
