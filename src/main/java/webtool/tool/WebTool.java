/*
 * Base class for web tools, which controls which inputs a tool accepts, times each run of a
 * subclass's doApply, and holds static helpers shared by tools and menus. Both accepts overloads
 * refuse a null input unless acceptsNull allows it, and refuse any WebItem that asks to ignore
 * this tool. The static helpers turn a ToolUsable into a Reader, File, bytes, InputSource,
 * reference, system id or MIME type by testing provider interfaces first and the wrapped
 * getSpecific object second. The string and byte readers are built on getReader and getFile. The
 * menu helpers build Swing items whose actions open, edit, configure or remove, with the slow work
 * done on new threads.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileOpener;
import com.ellelia.file.FileProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ToolSetPanel;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.net.HttpUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.reporting.Test;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.DefaultWindowsViewer;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CancelException;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.awt.MenuContainer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ConnectException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.xml.sax.InputSource;

import webtool.app.Communicator;
import webtool.app.FileTypeInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorProducer;
import webtool.file.FileAdaptor;
import webtool.gui.WebtoolConsole;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.net.URLConnectionUtil;
import webtool.site.FileReference;
import webtool.site.SiteUtil;
import webtool.site.SourceProvider;
import webtool.site.StaticItem;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.stream.ResetNeeder;
import webtool.util.WebtoolCommonUtil;

public abstract class WebTool
	extends Tool
{
	public static final String TRANSFORMED_XML = "TransformedXML";

	/**
	 * Localized menu labels, looked up once when the class loads and shared by every menu built
	 * here.
	 */
	private static final String   STR_SHOW_MESSAGES = WebtoolConstants.get("show.messages");
	private static final String   STR_EDIT = WebtoolConstants.get("edit");
	private static final String   STR_OPEN = WebtoolConstants.get("open");

	/**
	 * Fixed, unlocalized literals: a prefix for firewall log messages, the executable name
	 * searched for in viewer commands, and one of the extensions that isInternalResource treats as
	 * internal.
	 */
	private static final String   NL_UNEXPECTED = "Unexpected: ";
	private static final String   NL_MELRIRIX_EXE = "melririx.exe";
	private static final String   NL_RPT         = "rpt";

	public WebTool(String name, String icon)
	{
		super(name, icon);
	}

	/**
	 * Subclasses return true to run without an input; both accepts overloads check this only when
	 * the input is null.
	 */
	protected boolean acceptsNull() { return false; }

	/**
	 * A null input passes only if acceptsNull is true, and a WebItem passes unless
	 * ignoreTool(this) says otherwise. Any other non-null input is accepted.
	 */
	@Override
	public boolean accepts(BatchUsable input)
	{
		if (input == null)
		{
			if (!acceptsNull()) return false;
		}
		else
		if (input instanceof WebItem)
		{
			WebItem item = (WebItem)input;

			if (item.ignoreTool(this)) return false;
		}

		return true;
	}

	/**
	 * Same rules as the BatchUsable overload, but the WebItem test is made on the object returned
	 * by getSpecific, not on the input itself.
	 */
	@Override
	public boolean accepts(ToolUsable input)
	{
		if (input == null)
		{
			if (!acceptsNull()) return false;
		}
		else
		{
			Object obj = input.getSpecific();

			if (obj instanceof WebItem)
			{
				WebItem item = (WebItem)obj;

				if (item.ignoreTool(this)) return false;
			}
		}

		return true;
	}

	@Override
	public BatchContext beginBatch(BatchUsable batch,
								   boolean isRecursive,
								   int  setupFlags,
								   Context thisContext,
								   Test test,
								   BatchContext parent) throws InterruptedException
	{
		// The superclass builds the context first, and WebtoolUtil then initializes it with the
		// same batch, flags, parent and context, but only when it is an
		// OutputProviderBatchContext.
		BatchContext   result = super.beginBatch(batch, isRecursive, setupFlags, thisContext, test, parent);

		if (result instanceof OutputProviderBatchContext)
			WebtoolUtil.initBatch(this, (OutputProviderBatchContext)result, batch, setupFlags, parent, thisContext);

		return result;
	}

	/**
	 * The subclass's work on one item; applyTool boxes its boolean result and times the call.
	 */
	protected abstract boolean doApply(ToolUsable item, BatchContext bc, Context context) throws InterruptedException;

	private static final String NL_DO_APPLY = "doApply";

	protected final Object applyTool(ToolUsable   input,
									 BatchContext context,
									 Context parentContext) throws InterruptedException
	{
		// Runs before the measurement starts, so its time is not counted under NL_DO_APPLY.
		SiteUtil.storePasswordIfNecessary(input);
		Boolean   ret = null;

		try
		{
			context.beginTimeMeasurement(NL_DO_APPLY);
			ret = new Boolean(doApply(input, context, parentContext));
		}
		finally
		{
			// Ending in finally keeps the begin and end calls paired even when doApply throws; in
			// that case the exception propagates and nothing is returned.
			context.endTimeMeasurement(NL_DO_APPLY);
		}

		return ret;
	}

	/** Gets a pop up menu.
	 * @return a pop up menu
	 */
	public javax.swing.JPopupMenu getPopupMenu()
	{
		return getPopupMenu(new javax.swing.JPopupMenu());
	}

	/**
	 * Overridable hook; by default it hands this tool to the static builder, which appends the
	 * configure and remove items.
	 */
	protected JPopupMenu getPopupMenu(JPopupMenu pm)
	{
		return getPopupMenu(this, pm);
	}

	/**
	 * Appends the items to the given popup and returns that same popup so the caller can chain;
	 * the JMenu overload below fills its menu in place.
	 */
	public static JPopupMenu getPopupMenu(final Tool   tool,
										  JPopupMenu  pm)
	{
		addPopupMenuItems(tool, pm);

		return pm;
	}

	public static void getPopupMenu(final Tool tool,
									JMenu      menu)
	{
		addPopupMenuItems(tool, menu);
	}

	private static void addPopupMenuItems(final Tool       tool,
											  MenuContainer menu)
	{
		// Both labels include the tool's name, and the shared listener tells the two items apart
		// by comparing the action command with them. No explicit command is set, so Swing reports
		// each item's text.
		final String STR_REMOVE = WebtoolConstants.get("remove.compound", tool.getName());
		final String STR_CONFIGURE = WebtoolConstants.get("configure.compound", tool.getName());

		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				String     s = ae.getActionCommand();
				WebtoolApp app = WebtoolApp.getWebtoolApp();

				// Removal happens only after the user confirms. The toolbar is then rebuilt so the
				// tool's button no longer shows.
				if (s.equals(STR_REMOVE))
				{
					String   name = tool.getName();

					if (ToolSetPanel.getDeletionConfirmed(name))
					{
						app.removeTool(tool);

						WebtoolConsole   console = app.getWebtoolConsole();

						console.getToolBar().rebuild(true);
					}
				}
				else
				if (s.equals(STR_CONFIGURE))
					tool.configure();
			}
		};

		// -----------------------------------------------------------------

		JMenuItem config = new JMenuItem(STR_CONFIGURE);

		config.addActionListener(actionListener);

		JMenuItem remove = new JMenuItem(STR_REMOVE);

		remove.addActionListener(actionListener);

		// Accepting a MenuContainer lets one method serve popups and menu bars; any other
		// container gets no items and is only logged through firewall.
		if (menu instanceof JPopupMenu)
		{
			((JPopupMenu)menu).add(config);
			((JPopupMenu)menu).add(remove);
		}
		else
		if (menu instanceof JMenu)
		{
			((JMenu)menu).add(config);
			((JMenu)menu).add(remove);
		}
		else
			AppLogger.firewall(NL_UNEXPECTED + " " + Util.debugString(menu));
	}

	/**
	 * DynamicDataProvider is tested before DataProvider, so a usable that is both gets the reader
	 * that receives the batch context. Otherwise the wrapped object decides: a File gets a smart
	 * reader, a URL is read through a connection handle, and a WebItem reads with bc. Anything
	 * else throws an IOException carrying the usable's debug string.
	 */
	public static Reader getReader(ToolUsable usable, BatchContext bc) throws InterruptedException,
																				 IOException
	{
		Reader   reader = null;

		if (usable instanceof DynamicDataProvider)
			reader = ((DynamicDataProvider)usable).getReader(bc);
		else
		if (usable instanceof DataProvider)
			reader = ((DataProvider)usable).getReader();
		else
		{
			Object   specific = usable.getSpecific();

			if (specific instanceof File)
				reader = WebtoolCommonUtil.createSmartReader((File)specific);
			else
			if (specific instanceof URL)
				reader = URLUtil.createReader(URLConnectionUtil.createURLConnectionHandle((URL)specific));
			else
			if (specific instanceof WebItem)
				reader = ((WebItem)specific).getReader(bc);
			else
				throw new IOException(Util.debugString(usable));
		}

		return reader;
	}

	/** Gets the content file for the usable item.
	 *
	 * @param usable the usable item
	 * @param context the batch context passed to dynamic file providers
	 * @return the usable item's content file, or <code>null</code>
	 */
	public static File getFile(ToolUsable usable, ErrorOutputBatchContext context) {
		// Returns null when the usable has no file, and callers then fall back to a reader. A
		// SourceProvider yields a file only when its source reference is itself a FileProvider.
		File file = null;
		if (usable instanceof DynamicFileProvider) {
			file = ((DynamicFileProvider) usable).getFile(context);
		} else if (usable instanceof FileProvider) {
			file = ((FileProvider) usable).getFile();
		} else if (usable instanceof SourceProvider) {
			WebItemReference ref = ((SourceProvider) usable).getSourceReference();

			if (ref instanceof FileProvider) {
				file = ((FileProvider) ref).getFile();
			}
		}
		return file;
	}

	/**
	 * Precedence runs in this order: an InputUsable's inner usable (recursively), FileAdaptor,
	 * WebtoolInputAdaptor, WebItemReference, SourceProvider, DataProvider, and finally a wrapped
	 * URL or File. The input must be non-null, because the last branch calls getSpecific on it.
	 */
	public static WebItemReference getWebItemReference(ToolUsable input)
	{
		if (input instanceof InputUsable)
		{
			ToolUsable tu = ((InputUsable)input).getToolUsable();

			if (tu != null)
				return getWebItemReference(tu);
		}

		if (input instanceof FileAdaptor)
			return new FileReference((FileAdaptor)input);

		if (input instanceof WebtoolInputAdaptor)
		{
			WebItemReference   tmpRef = ((WebtoolInputAdaptor)input).getWebItemReference();

			if (tmpRef != null)
				return tmpRef;
		}

		if (input instanceof WebItemReference)
		{
			// A WebItem that is also a reference is wrapped in a handle instead of being returned
			// itself.
			if (input instanceof WebItem)
				return WebItemHandle.create((WebItem)input);
			else
				return (WebItemReference)input;
		}

		if (input instanceof SourceProvider)
		{
			WebItemReference   ref = ((SourceProvider)input).getSourceReference();

			if (ref != null)
				return ref;
		}

		// A DataProvider's reference is returned as is, even when null, so the URL and File checks
		// below never run for it.
		if (input instanceof DataProvider)
		{
			return ((DataProvider)input).getReference();
		}
		else
		{
			Object   specific = input.getSpecific();

			if (specific instanceof URL)
				return new URLReference((URL)specific);
			else
			if (specific instanceof File)
				return new FileReference((File)specific);
		}

		return null;
	}

	@Override
	public ResultWindow getResultWindow()
	{
		App    app = App.getApp();
		Console console = app.getConsole();
		ResultWindow   window;

		// Uses the console when there is one; without a console the ResultWindowManager feature is
		// expected to be registered.
		if (console != null)
			window = console.getResultWindow(this, false);
		else
		{
			ResultWindowManager   rwm = (ResultWindowManager)app.getFeature(ResultWindowManager.class);

			window = rwm.getWindow(this, false);
		}

		return window;
	}

	public MIMEType getType(String ext, boolean applyAppFilter)
	{
		MIMEManager   mime = WebtoolApp.getWebtoolApp().getMIME();

		return mime.getType(ext, applyAppFilter);
	}

	/**
	 * A null item, or one that no branch matches, yields CONTENT_UNKNOWN. Files and URLs are typed
	 * only when a MIMEManager feature is present. A WebItemReference prefers its loaded WebItem's
	 * type, then a URL or file reference's own type.
	 */
	public static MIMEType getType(ToolUsable item)
	{
		if (item == null) return MIMEType.CONTENT_UNKNOWN;

		MIMEType   type = MIMEType.CONTENT_UNKNOWN;

		if (item instanceof DataProvider)
			type = ((DataProvider)item).getType();
		else
		if (item instanceof MIMEProvider)
			type = ((MIMEProvider)item).getMIMEType();
		else
		{
			MIMEManager   mime = AppFeatureProvider.getAppFeature(MIMEManager.class);

			{
				Object   obj = item.getSpecific();

				if ((obj instanceof File) && (mime != null))
					type = mime.getType((File)obj);
				else
				if (obj instanceof WebItem)
					type = ((WebItem)obj).getMIMEType();
				else
				if ((obj instanceof URL) && (mime != null))
					type = mime.getTypeFromURL((URL)obj);
				else
				if (obj instanceof WebItemReference)
				{
					WebItemReference   ref = (WebItemReference)obj;
					WebItem            webItem = ref.getWebItem();

					if (webItem != null)
						type = webItem.getMIMEType();
					else
					if (ref instanceof URLReference)
						type = ((URLReference)ref).getMIMEType();
					else
					if (ref instanceof FileReference)
						type = ((FileReference)ref).getMIMEType();
				}
				else
				if (obj instanceof MIMEProvider)
					type = ((MIMEProvider)obj).getMIMEType();
			}
		}
		return type;
	}

	/** Gets the file's MIME type from the default MIME manager.
	 *
	 * @param file the file to get MIME type for
	 * @return the matching MIMEType object
	 */
	public static MIMEType getType(File file)
	{
		// Unlike the instance getType(ext, ...), this uses the default MIME manager rather than
		// the application's.
		return MIMEManager.getDefault().getType(file);
	}

	/** Gets the URL's MIME type from the default MIME manager.
	 *
	 * @param url the URL to get MIME type for
	 * @return the matching MIMEType object
	 */
	public MIMEType getType(URL url)
	{
		return MIMEManager.getDefault().getType(url);
	}

	/** Reads the usable item's content as a string, without a batch context.
	 */
	public static String readString(ToolUsable usable) throws InterruptedException, IOException
	{
		return readString(usable, null);
	}

	/**
	 * Returns null when getReader gives no reader. Otherwise the reader is read to the end and
	 * closed in finally, even if reading fails.
	 */
	public static String readString(ToolUsable usable, BatchContext bc) throws InterruptedException, IOException
	{
		Reader reader = getReader(usable, bc);
		if (reader == null)
		{
			return null;
		}
		else
		{
			try
			{
				return readString(reader);
			}
			finally
			{
				reader.close();
			}
		}
	}

	/**
	 * With a content file the raw bytes are returned unchanged. Without one, the text is read
	 * through readString(usable), which passes no batch context to getReader, and is then encoded
	 * with the preferences encoding.
	 */
	public static byte[] readBytes(ToolUsable usable, ErrorOutputBatchContext bc) throws IOException, InterruptedException
	{
		File file = getFile(usable, bc);

		if (file == null)
		{
			String content = readString(usable);
			return EncodingUtil.getEncodedBytes(content, PreferencesDependentUtil.getPreferencesEncoding());
		}

		return FileUtil.getContentBytes(file);
	}

	/**
	 * The file path wraps the raw bytes with the given encoding. The reader path first resolves
	 * tool variables against the context, so that substitution applies only to content that has no
	 * file.
	 */
	public static ByteStringWrapper readToByteStringWrapper(ToolUsable usable, String characterEncoding, ErrorOutputBatchContext context) throws InterruptedException, IOException
	{
		ByteStringWrapper bsWrapper = null;
		File file = getFile(usable, context);
		if (file != null)
		{
			byte[] fileBytes = FileUtil.getContentBytes(file);
			bsWrapper = new ByteStringWrapper(fileBytes, characterEncoding);
		}
		else
		{
			String str = readString(usable, context);
			// Resolve tool variables against the context
			str = ToolVariableResolverUtil.resolve(str, context);
			bsWrapper = new ByteStringWrapper(str, characterEncoding);
		}
		return bsWrapper;
	}

	/**
	 * Reads one character at a time until read returns -1; a reader yielding "ab" appends 'a',
	 * then 'b', then stops. It does not close the reader, so the caller owns it.
	 */
	public static String readString(Reader reader) throws IOException
	{
		int		  b = reader.read();
		StringBuffer buf = new StringBuffer();

		while (b != -1)
		{
			buf.append((char)b);

			b = reader.read();
		}

		return buf.toString();
	}

	/** Gets an {@link InputStreamConnection} for a data provider specified by the argument.
	 * 
	 * @param usable The data provider.
	 * @return An {@link InputStreamConnection} for the data provider specified by
	 *         <code>usable</code>. The result may be <code>null</code>.
	 * 
	 * @throws InterruptedException If interrupted.
	 * @throws IOException If an I/O error occurs.
	 * 
	 * @see InputStreamConnection#getInputStream()
	 */
	public InputStreamConnection getInputStreamConnection(ToolUsable usable) throws InterruptedException, IOException
	{
		// getSpecific is called before any check, so usable must be non-null. The tests run in
		// this order: DataProvider stream, WebItem open, File, URL. The result is null when none
		// match.
		InputStreamConnection		connection = null;
		Object						specific = usable.getSpecific();

		if (usable instanceof DataProvider)
		{
			connection = new InputStreamConnection(((DataProvider)usable).getInputStream());
		}
		else if (specific instanceof WebItem)
		{
			connection = ((WebItem)specific).open();
		}
		else if (specific instanceof File)
		{
			connection = new InputStreamConnection(new FileInputStream((File)specific));
		}
		else if (specific instanceof URL)
		{
			connection = new InputStreamConnection(URLUtil.openStream((URL)specific));
		}

		return connection;
	}

	// ============================================================================================
	// Menu management
	// ============================================================================================

	public static JPopupMenu addOpenMenu(JPopupMenu menu, final ToolUsable usable)
	{
		// A null menu is replaced by a new popup. Internal resources and non-editable items get
		// Open only when they wrap a File, while everything else gets Edit. Both items are
		// disabled while the app is locked.
		if (menu == null) menu = new JPopupMenu();

		final Object	o = usable.getSpecific();

		if (isInternalResource(usable) || !isEditable(o))
		{
			if (o instanceof File)
			{
				final File   file = (File)o;
				JMenuItem item = new JMenuItem(STR_OPEN);

				item.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ae)
						{
							// Opening runs on its own thread so the event thread is not held. A
							// CancelException just ends that thread with no message.
							new Thread()
							{
								public void run()
								{
									try
									{
										FileTypeInfo.open(WebtoolApp.getWebtoolApp(), file);
									}
									catch (CancelException ce)
									{
									}
								}
							}.start();
						}
					});

				if (App.isAppLocked())
					item.setEnabled(false);

				menu.add(item);
			}
		}
		else
		{
			JMenuItem   item = new JMenuItem(STR_EDIT);

			item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// editLater starts its editor on a background thread and returns at once,
						// and then Communicator.edit is also called; both run for one click.
						editLater(usable);

						Communicator.edit(usable);
					}
				});

			if (App.isAppLocked())
				item.setEnabled(false);

			menu.add(item);
		}

		return menu;
	}

	/**
	 * Only WebItems that are directories or redirects count as non-editable; any other object,
	 * null included, is editable.
	 */
	private static boolean isEditable(Object obj)
	{
		if (obj instanceof WebItem)
		{
			WebItem   wi = (WebItem)obj;

			if (wi.isDirectory() || wi.isRedirect()) return false;
		}
		return true;
	}

	/**
	 * Runs on a new thread and does nothing when no MIMEManager feature exists. Otherwise it
	 * applies the best editor for the item's MIME type under a fresh top batch context. A
	 * DataSourceException is shown to the user and logged, while an interrupt ends the thread
	 * silently.
	 */
	public static void editLater(final ToolUsable usable)
	{
		new Thread()
		{
			public void run()
			{
				MIMEManager   manager = AppFeatureProvider.getAppFeature(MIMEManager.class);

				if (manager == null) return;

				Tool   editor = manager.getBestEditor(getType(usable));

				try
				{
					ToolUtil.apply(editor, usable, App.getAppContext(), null, 1, TopBatchContext.create(editor, usable));
				}
				catch (DataSourceException dse)
				{
					AppLogger.showMessage(WebtoolConstants.get("unable.to.edit") + ": " +
										  Util.getMessage(dse),
										  0);

					AppLogger.logException(dse);
				}
				catch (InterruptedException ie)
				{
				}
			}
		}.start();
	}

	public static String getSystemId(ToolUsable toolUsable)
	{
		// The wrapped object is tried first, giving a WebItem's base URL, a File's URL string or
		// the URL text. After that, a DataProvider is asked for a URL, then a File, then its
		// identifier, and a FileProvider's file is used when it is non-null. The result is null if
		// nothing applies.
		Object   specific = toolUsable.getSpecific();
		String   result = null;

		if (specific instanceof WebItem)
			result = ((WebItem)specific).getBaseURL();
		else
		if (specific instanceof File)
			result = FileUtil.toURLString((File)specific);
		else
		if (specific instanceof URL)
			result = specific.toString();
		else
		if (toolUsable instanceof DataProvider)
		{
			DataProvider   provider = (DataProvider)toolUsable;
			URL            url = (URL)provider.getSpecific(URL.class);

			if (url != null)
				result = url.toString();
			else
			{
				File   file = (File)provider.getSpecific(File.class);

				if (file != null)
					result = FileUtil.toURLString(file);
				else
					result = provider.getIdentifier();
			}
		}
		else
		if (toolUsable instanceof FileProvider)
		{
			File   file = ((FileProvider)toolUsable).getFile();

			if (file != null)
				result = FileUtil.toURLString(file);
		}

		return result;
	}

	public static InputSource getInputSource(ToolUsable toolUsable)
		throws InterruptedException, IOException
	{
		return getInputSource(toolUsable, null);
	}

	public static InputSource getInputSource(ToolUsable toolUsable, BatchContext bc)
		throws InterruptedException, IOException
	{
		// The system id is set only when known; SAX parsers use it to resolve relative references
		// in the parsed document.
		InputSource   result = new InputSource(getReader(toolUsable, bc));
		String        systemId = getSystemId(toolUsable);

		if (systemId != null)
			result.setSystemId(systemId);
		return result;
	}

	public static boolean isMelriRix(DefaultWindowsViewer viewer)
	{
		// A null viewer or command gives false. Otherwise the match ignores case, so a command
		// such as C:\Tools\MELRIRIX.EXE %1 returns true.
		if (viewer == null) return false;

		String    cmd = viewer.getCommand();

		if (cmd == null) return false;

		if (StringUtil.indexOfIgnoreCase(cmd, NL_MELRIRIX_EXE) >= 0)
			return true;
		else
			return false;
	}

	/** Checks if usable item points to an internal resource (melririx file type). This method
	 * works as follows:
	 * <ol>
	 * <li> Gets resource's file name extension</li>
	 * <li> Returns <code>false</code> if cannot infer extension</li>
	 * <li> Returns <code>true</code> if file name ends with wkj, site or rpt</li>
	 * <li> Returns <code>true</code> if file name extension is in the list of open file dialog's filters</li>
	 * <li> Returns <code>false</code> if no conditions met</li>
	 * </ol>
	 * @param usable the usable item to check
	 * @return <code>true</code> if item is internal resource, <code>false</code> otherwise
	 * @see FileOpener#getFileFilters()
	 */
	public static boolean isInternalResource(ToolUsable usable)
	{
		Object   o = usable.getSpecific();
		String ext = null;

		// Only Files, URL paths and StaticItem display strings give an extension; other WebItems
		// and other objects leave ext null, so the result is false.
		if (o instanceof File)
			ext = FileUtil.getExtension((File)o);
		else
		if (o instanceof URL)
		{
			URL   url = (URL)o;

			ext = FileUtil.getExtension(url.getFile());
		}
		else
		if (o instanceof WebItem)
		{
			WebItem   item = (WebItem)o;

			if (item instanceof StaticItem)
				ext = FileUtil.getExtension(item.displayString());
		}

		if (ext != null)
		{
			// Trimming first means an extension made only of whitespace counts as empty and gives
			// false.
			ext = ext.trim();

			if (ext.length() > 0)
			{
				WebtoolApp				app = WebtoolApp.getWebtoolApp();

				if (StringUtil.equalsIgnoreCase(ext, "wkj") ||
					StringUtil.equalsIgnoreCase(ext, "site") ||
					StringUtil.equalsIgnoreCase(ext, NL_RPT)
				   )
					return true;

				// Every registered FileOpener feature is scanned, and a case-insensitive match
				// with any extension of any of its filters counts as internal.
				Iterator			it = app.getFeatures();

				while (it.hasNext())
				{
					Object				obj = it.next();

					if (obj instanceof FileOpener)
					{
						Vector				v = ((FileOpener)obj).getFileFilters();

						if (v != null)
						{
							Iterator			it1 = v.iterator();

							while (it1.hasNext())
							{
								ExtensionFileFilter   f = (ExtensionFileFilter)it1.next();
								Iterator			  it2 = f.getExtensions();

								while (it2.hasNext())
								{
									String   fext = (String)it2.next();

									if (StringUtil.equalsIgnoreCase(ext, fext))
										return true;
								}
							}
						}
					}
				}
				return false;
			}
		}

		return false;
	}

	public static void addSpecificPopupMenuItems(final ErrorProducer   tool,
												 MenuElement           menu)
	{
		// The check box is added only when the producer has at least one message output; toggling
		// it writes the new state straight back to the producer.
		if (tool.getMessageOutputs().getOutputs().hasNext())   // output available
		{
			final JCheckBoxMenuItem	item = new JCheckBoxMenuItem(STR_SHOW_MESSAGES, tool.getShowMessages());

			item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						tool.setShowMessages(item.isSelected());
					}
				});
			SwingUtil.add(menu, item);
		}
	}

	public static HTMLDataReader getReader(MIMEType type)
	{
		return getReader(null, type);
	}

	public static HTMLDataReader getReader(MessageStrategy ms, MIMEType type)
	{
		// The reader comes from HTMLDataReader for the given strategy, which the one-argument
		// overload passes as null. Its type code is then taken from getType(MIMEType).
		HTMLDataReader   reader = HTMLDataReader.getReader(ms);

		reader.setType(getType(type));
		return reader;
	}

	// Maps a MIME type to the reader type: 0 HTML, 1 ASP, 2 JSP, 3 PHP
	public static int   getType(MIMEType type)
	{
		// A null type is logged through firewall and falls through to 0. Any type not listed also
		// gets 0, so it is read as HTML.
		if (type == null) AppLogger.firewall("");
		else
		{
			if (type.equals(MIMEType.TEXT_HTML))
				return 0;
			else
			if (type.equals(MIMEType.TEXT_ASP))
				return 1;
			else
			if (type.equals(MIMEType.TEXT_JSP))
				return 2;
			else
			if (type.equals(MIMEType.TEXT_PHP))
				return 3;
		}

		return 0;
	}

	public static void reportConnectionProblem(URLConnectionHandle handle) throws IOException
	{
		if (handle != null)
		{
			// Any code of 300 or above, redirects included, throws a ConnectException built from
			// the URL, the code's looked-up text and the number. For example, 404 reports the text
			// from lookupCode(404) together with "404". Lower codes pass, and a null handle is
			// only logged.
			int	respCode = handle.getResponseCode();

			if (respCode >= 300)
				throw new ConnectException(WebtoolConstants.get("unable.to.access.compound2",
																handle.getURL().toString(),
																HttpUtil.lookupCode(respCode),
																Integer.toString(respCode)));
		}
		else
			AppLogger.firewall("Null handle!");
	}
	
	/**
	 * Only streams that are ResetNeeder instances are closed, and all others are left open. Each
	 * element must be an OutputStream, or the cast throws. An IOException from any close ends the
	 * loop and is swallowed, so streams after it are not reached.
	 */
	protected void doStreamClose(Iterator logsIterator) {
		try {
			if (logsIterator != null) {
				while (logsIterator.hasNext()) {
					OutputStream logStream = (OutputStream) logsIterator.next();
					if(logStream instanceof ResetNeeder) {
						((ResetNeeder) logStream).close();
					}
				}
			}
		} catch (IOException e) {
		}
	}
}
