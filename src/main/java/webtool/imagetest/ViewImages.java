/*
 * Shows image and HTML items in an image viewer window on the application console. Batch setup and
 * each doApply call look up the console's result window for this tool and store it in the shared
 * output field. doApply then hands the item to that window for display. Thumbnail size, info
 * display and HTML acceptance are settings saved by the versioned external serialization methods,
 * and the HTML flag also gates accepts.
 */
package webtool.imagetest;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.ActionKey;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.imagetest.gui.ImageViewerWindow;
import webtool.imagetest.gui.ViewImagesControl;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.WebTool;

public class ViewImages extends WebTool
{
	private static final String STR_VIEW_IMAGES = WebtoolConstants.get("view.images");
	private static final String NL_VIEW_IMAGES  = "ViewImages";

	private static final String NL_IMAGE_GIF    = "image/gif";
	private static final String NL_IMAGE_JPEG   = "image/jpeg";
	private static final String NL_IMAGE_PNG    = "image/png";
	private static final String NL_TEXT_HTML    = "text/html";

	private static final int VERSION = 2;

	public static final String NAME         = STR_VIEW_IMAGES;
	public static final String DEFAULT_ICON = NL_VIEW_IMAGES;

	private static final int DEFAULT_SZ = 100;

	/**
	 * Shared by batch setup and doApply; it is set to the console's window for this tool and keeps
	 * its previous value when no console exists.
	 */
	protected ResultWindow output;

	/**
	 * Thumbnail size, default 100, written and read with that same default.
	 */
	int sz = DEFAULT_SZ;
	boolean showInfo = true;
	boolean acceptsHTML = true;
	File temp;


	public ViewImages()
	{
		super(NAME, NL_VIEW_IMAGES);
	}

	public boolean equals(Object obj)
	{
		if (obj != null && obj.getClass().equals(this.getClass()))
		{
			return toolEquals(obj);
		}
		return false;
	}
	
	public int hashCode()
	{
		return getName().hashCode();
	}
	

	public ResultWindow getResultWindow()
	{
		return output;
	}
	

	public ToolControl getNewControl()
	{
		return new ViewImagesControl(this);
	}

	public int getThumbnailSize()
	{
		return sz;
	}
	
	public void setThumbnailSize(int newSize)
	{
		sz = newSize;
	}

	public boolean getShowInfo()
	{
		return showInfo;
	}
	
	public void setShowInfo(boolean b)
	{
		showInfo = b;
	}

	public boolean getAcceptsHTML()
	{
		return acceptsHTML;
	}
		
	public void setAcceptsHTML(boolean b)
	{
		acceptsHTML = b;
	}
	
	
	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags, com.ellelia.api.Context context, Test test, BatchContext parent)
	throws InterruptedException
	{
		//first, get the console
		if (hasCreateOutput(setupFlags))
		{
			Console console = App.getAppConsole();
			if (console != null)
			{
				// Each batch clears the window, so results from an earlier run are not mixed in.
				output = (ImageViewerWindow)console.getResultWindow(this, true);
				output.clear();
				if (hasShowOutput(setupFlags))
				{
					console.showResults(output);
				}
			}
		}
		else
		{
		   // Without the create-output flag, no window is prepared here.
		   AppLogger.firewall("");
		}
		
		return super.createBatchContext(batch, isRecursive, setupFlags, context, test, parent);
	}

	protected boolean doApply(final ToolUsable input, BatchContext batchContext, com.ellelia.api.Context context)
	throws InterruptedException
	{
		final Object item = input.getSpecific();
		
		final Console console = App.getAppConsole();
		if (console != null)
		{
			try
			{
				// The window lookup and display run on the Swing event thread and finish before
				// the item is processed.
				SwingUtil.invokeAndWait(new Runnable()
				{
					public void run()
					{
						output = (ImageViewerWindow)console.getResultWindow(ViewImages.this, true);
						console.showResults(output);
					}
				});
			}
			catch (InvocationTargetException e)
			{
				AppLogger.logException(e);
			}
			// Processing happens on the calling thread; if output was never set, the item is
			// dropped.
			if (output != null)
			{
				((ImageViewerWindow)output).process(item, null, null);
			}
		}

		return true;
	}

	public ActionKey[] getManagerKeys()
	{
		MIMEManager manager = WebtoolApp.getWebtoolApp().getMIME();
		// Registers the tool for the GIF, JPEG, PNG and HTML MIME types.
		return new ActionKey[] {
			manager.createMIMEType(NL_IMAGE_GIF),
			manager.createMIMEType(NL_IMAGE_JPEG),
			manager.createMIMEType(NL_IMAGE_PNG),
			manager.createMIMEType(NL_TEXT_HTML)
		};
	}
	
	public static boolean canAccept(ToolUsable usable)
	{
		MIMEType type = getType(usable);
		// Unlike accepts, this static check ignores the acceptsHTML setting and the item's class.
		if (type.isGraphic() || type.isHTML())
		{
			return true;
		}
		return false;		
	}

	public boolean accepts(ToolUsable usable)
	{
		if (super.accepts(usable))
		{
			Object item = usable.getSpecific();
			// Only URL, WebItem or File inputs are considered; with acceptsHTML off, HTML items
			// are refused and only graphics pass.
			if (item instanceof URL || item instanceof WebItem || item instanceof File)
			{
				MIMEType type = getType(usable);
				if (acceptsHTML)
				{	
					if (type.isGraphic() || type.isHTML())
					{
						return true;
					}
					return false;
				}
				return type.isGraphic();
			}
		}
		return false;
	}

	public ResultWindow createResultWindow(Console console)
	{
		// Builds the window type that createBatchContext and doApply cast the console's result
		// window to.
		ImageViewerWindow win =  new ImageViewerWindow(this,name);
		win.addMouseListener();
		return win;
	}

	protected void readTopExternal(SerializationInput in, int version) throws IOException, ClassNotFoundException
	{
		// Version 1 data goes through readToolExternal rather than this class's readExternal;
		// later versions use the layout written by writeExternal.
		if (version == 1)
		{
			readToolExternal(in);
		}
		else
		{
			readExternal(in);
		}
	}
	
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Accepts versions 1 and 2, which share the field layout below.
		if (version < 1 || version > VERSION) throw new UnsupportedVersion(version);
		super.readExternal(in);
		switch (version)
		{
			case 1:
			case 2:
				sz 			 = in.readInt("sz", DEFAULT_SZ);
				showInfo 	 = in.readBoolean("showInfo", true);
				acceptsHTML  = in.readBoolean("acceptsHTML", true);
				// Version 1 data gets its icon name reset to the current view-images icon.
				if (version < 2)
				{
					setIconName(NL_VIEW_IMAGES);
				}
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// Always writes version 2, and each field carries the same default that readExternal falls
		// back on.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		
		out.writeInt(sz, "sz", DEFAULT_SZ);
		out.writeBoolean(showInfo, "showInfo", true);
		out.writeBoolean(acceptsHTML, "acceptsHTML", true);
	}

	public int hasErrorOutput()
	{
		return 0;
	}
	
	public boolean hasNonErrorOutput()
	{	
		return true;
	}
	
}
