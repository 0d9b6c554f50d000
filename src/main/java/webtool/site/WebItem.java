package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.mime.TransientMIMEType;
import webtool.project.WebProject;
import webtool.tfm.TempFile;
import webtool.tool.SearchToolContext;

/** A resource of a site (page, directory or script call) with its type, cached content and auxiliary data. */
public abstract class WebItem implements WebItemReference, AuxDataHolder, MIMEProvider, ToolUsable, Branch
{
	private static final String STR_BROWSE = WebtoolConstants.get("browse");
	private static final String NL_CACHE = "cache";
	private static final String NL_REDIRECT = "redirect";
	private static final String NL_REFERRER = "referrer";
	private static final String NL_ORIGINS = "origins";
	private static final String NL_DEPTH = "depth";
	private static final String NL_UNTESTED = "untested";
	private static final String NL_GHOST = "ghost";
	private static final String NL_EXTRA = "extradata";
	private static final String NL_HTML = "html";

	/** Shared values for boolean auxiliary data. */
	public static final BooleanAuxData PERSISTENT_TRUE = new BooleanAuxData(true);
	public static final BooleanAuxData TRANSIENT_TRUE = new TransientBoolean(true);
	public static final BooleanAuxData TRANSIENT_FALSE = new TransientBoolean(false);

	/** Pseudo types of items that were not loaded, failed to load or are out of bounds. */
	public static final MIMEType UNTESTED = new TransientMIMEType("melririx/untested");
	public static final MIMEType FAILED = new TransientMIMEType("melririx/failed");
	public static final MIMEType RESTRICTED = new TransientMIMEType("melririx/restricted");

	/** Data key and value of an item whose server did not answer in time. */
	static final String RESTRICTION = "restriction";
	static final int RESTRICTION_TIMEOUT = 2;

	/** Whether the headers of a load are kept with the item for the error views. */
	public static boolean storeExtraData = false;

	/** Keys written as one byte by AuxHolder; the index plus one is the key ID. */
	private static final String[] AUX_KEYS = { "scriptargs", "targets", "source", "anchor", "default",
		"formdata", "toolblock", "prepublish", "textedits", "maxscripts", "untested", "contentmissing",
		"do not open", "manually added", "redirect", "referrer", "depth" };

	private static final String VERSION_TAG = "webItemVersion";
	private static final int VERSION = 1;

	protected boolean fileAliasing;
	/** Read without the item's lock, which a tool's run holds while it walks the item. */
	private volatile Hashtable<String, Object> data;

	/** Returns the one-byte ID of a well-known auxiliary key, or 0 when the key is written in full. */
	public static int mapAuxKey(String key)
	{
		for (int i = 0; i < AUX_KEYS.length; i++)
			if (AUX_KEYS[i].equals(key))
				return i + 1;
		return 0;
	}

	//--- identity and tree

	public abstract String getName();

	public abstract String getURL();

	public abstract WebSite getSite();

	public abstract WebDirectory getParent();

	public abstract StaticItem getItem();

	public abstract Location getSource();

	public abstract String getRelativePath();

	public abstract URL resolveURL(String href) throws MalformedURLException;

	public abstract int depth();

	public abstract InputStreamConnection open(int which, BatchContext bc) throws IOException, InterruptedException;

	public abstract Reader getReader(int which, BatchContext bc) throws IOException, InterruptedException;

	public abstract void accept(WebSiteVisitor visitor);

	public String getSiteName()
	{
		WebSite site = getSite();
		return site == null ? null : site.getName();
	}

	public WebProject getProject()
	{
		WebSite site = getSite();
		return site == null ? null : site.getProject();
	}

	public WebSiteCollectionManipulator getSitesContainer()
	{
		WebProject project = getProject();
		return project == null ? null : project.getSitesContainer();
	}

	/** Items hang under their project for the lookups that climb from branch to branch (data sources). */
	public Branch getParentBranch()
	{
		return getProject();
	}

	public ScanningEngineUser getScanningEngineUser()
	{
		return getProject();
	}

	public boolean isDirectory()
	{
		return false;
	}

	/** Returns the URL without the file name: the URL a relative link of this item starts from. */
	public String getBaseURL()
	{
		String url = getURL();
		if (url == null)
			return null;
		int q = url.indexOf('?');
		String path = q < 0 ? url : url.substring(0, q);
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	public String getDisplayURL()
	{
		return getURL();
	}

	/** The short form, as references show it: a page is shown by its path in the site. */
	public String displayString()
	{
		return displayString(false);
	}

	public String displayString(boolean fullURL)
	{
		if (!fullURL)
			return getRelativePath();
		String url = getDisplayURL();
		return url == null ? getName() : url;
	}

	public String toString()
	{
		return displayString();
	}

	//--- WebItemReference

	public WebItem getCachedItem()
	{
		return this;
	}

	public WebItem getWebItem()
	{
		return this;
	}

	public WebItem getWebItem(WebProject project)
	{
		return this;
	}

	public WebItemReference getSourceReference()
	{
		return this;
	}

	public WebItemReference getReferenceParent()
	{
		return getParent();
	}

	public boolean isReferenceParentOf(WebItemReference reference)
	{
		WebItemReference parent = reference.getReferenceParent();
		return parent != null && matches(parent);
	}

	public boolean isReferenceAncestorOf(WebItemReference reference)
	{
		for (WebItemReference r = reference.getReferenceParent(); r != null; r = r.getReferenceParent())
			if (matches(r))
				return true;
		return false;
	}

	public boolean matches(WebItemReference reference)
	{
		return reference != null && reference.getWebItem() == this;
	}

	public void writeHandle(SerializationOutput os, StrCacheWriter table) throws IOException
	{
		WebItemHandle.writeHandle(this, os, table);
	}

	//--- ToolUsable

	public Object getSpecific()
	{
		return this;
	}

	/** Returns what a command line key stands for, as other tool inputs do: U the URL, F the file's path, f its name. */
	public String getKeyValue(char key)
	{
		switch (key)
		{
			case 'U':
			case 'u':
				return getURL();
			case 'F':
			case 'f':
				File f = getFile();
				if (f == null)
					return null;
				return key == 'F' ? f.getAbsolutePath() : f.getName();
			default:
				return null;
		}
	}

	/** Switches the use of a temporary copy as this item's file; returns the previous setting. */
	public boolean setFileAliasing(boolean aliasing)
	{
		boolean old = fileAliasing;
		fileAliasing = aliasing;
		return old;
	}

	/** Returns the local file of this item, making a temporary copy when it has none and aliasing is on. */
	public File getFile()
	{
		String path = getPathname();
		return path == null ? null : new File(path);
	}

	public String getPathname()
	{
		return fileAliasing ? getTempFilePath() : null;
	}

	/** Returns the path of a temporary copy of this item, made on first need. */
	public String getTempFilePath()
	{
		TempFile ghost = getGhost();
		if (ghost != null)
			return ghost.getFile().getPath();
		try
		{
			return HttpTempFile.getTempFile(this);
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
			return null;
		}
	}

	/** Returns the temporary copy registered for this item, if any. */
	public TempFile getGhost()
	{
		Object key = getData(NL_GHOST);
		if (!(key instanceof TransientInteger))
			return null;
		return WebtoolApp.getWebtoolApp().getTempFileManager().lookup(((TransientInteger)key).getValue());
	}

	/** Returns true if the tool must skip this item: a disabled tool skips every item. */
	public boolean ignoreTool(Tool tool)
	{
		return tool == null || !tool.isEnabled();
	}

	/** Returns the calls with arguments of this page; only pages have them. */
	public AuxDataVector getScriptArgs()
	{
		return null;
	}

	/** Returns the posted form data; only script calls have it. */
	public String getPostData()
	{
		return null;
	}

	public PostData getPostData2()
	{
		return null;
	}

	//--- auxiliary data

	public Object getData(String key)
	{
		Hashtable<String, Object> d = data;
		return d == null ? null : d.get(key);
	}

	public synchronized void putData(String key, AuxData value)
	{
		putAny(key, value);
	}

	/** Stores an object that is never saved and may be dropped at any time. */
	public synchronized void putDisposableData(String key, Object value)
	{
		putAny(key, value);
	}

	private void putAny(String key, Object value)
	{
		if (value == null)
		{
			clearData(key);
			return;
		}
		if (data == null)
			data = new Hashtable<String, Object>();
		data.put(key, value);
	}

	public synchronized void clearData(String key)
	{
		if (data != null)
		{
			data.remove(key);
			if (data.isEmpty())
				data = null;
		}
	}

	/** Keeps the headers of the last load, when storeExtraData is set. */
	public void putExtraData(URLConnectionHandle handle)
	{
		if (handle != null)
			putDisposableData(NL_EXTRA, handle.getExtraBinaryData());
	}

	public void clearExtraData()
	{
		clearData(NL_EXTRA);
	}

	//--- type

	public MIMEType getMIMEType()
	{
		Object t = getData("mime");
		return t instanceof MIMETypeData ? ((MIMETypeData)t).type : UNTESTED;
	}

	public void setMIMEType(MIMEType type)
	{
		putDisposableData("mime", new MIMETypeData(type));
	}

	public boolean isHTML()
	{
		MIMEType type = getMIMEType();
		return type != null && type.isHTML();
	}

	public boolean isUntested()
	{
		return UNTESTED.equals(getMIMEType()) || getData(NL_UNTESTED) != null;
	}

	public boolean isRestricted()
	{
		return getRestriction() != 0;
	}

	/** Also asks the project's restrictions when checkProject is set. */
	public boolean isRestricted(boolean checkProject)
	{
		if (isRestricted())
			return true;
		WebProject project = checkProject ? getProject() : null;
		return project != null && project.isRestricted(this);
	}

	/** Returns 0 when loadable, 1 when out of bounds and 2 when loading timed out. */
	public int getRestriction()
	{
		if (RESTRICTED.equals(getMIMEType()))
			return 1;
		Object r = getData(RESTRICTION);
		return r instanceof AuxInteger ? ((AuxInteger)r).getValue() : 0;
	}

	//--- redirects, referrers and depth

	public boolean isRedirect()
	{
		return getData(NL_REDIRECT) != null;
	}

	public String getRedirect()
	{
		Object r = getData(NL_REDIRECT);
		return r instanceof AuxString ? ((AuxString)r).getValue() : null;
	}

	public void putRedirect(String url)
	{
		if (url == null)
			clearData(NL_REDIRECT);
		else
			putData(NL_REDIRECT, new AuxString(url));
	}

	/** Returns the URL of the first page found linking here. */
	public String getReferrer()
	{
		Object r = getData(NL_REFERRER);
		return r instanceof AuxString ? ((AuxString)r).getValue() : null;
	}

	/** Records a page that links here, with the line of the link. */
	public void addOriginPage(WebItem page, int line)
	{
		if (page == null)
			return;
		if (getData(NL_REFERRER) == null)
			putData(NL_REFERRER, new AuxString(page.getURL()));
		Object o = getData(NL_ORIGINS);
		Vector<StringIntData> origins;
		if (o instanceof TransientVector)
			origins = ((TransientVector)o).vector;
		else
		{
			origins = new Vector<StringIntData>();
			putDisposableData(NL_ORIGINS, new TransientVector(origins));
		}
		origins.addElement(new StringIntData(page.getURL(), line));
	}

	public Depth getDepthObject()
	{
		Object d = getData(NL_DEPTH);
		return d instanceof Depth ? (Depth)d : null;
	}

	/** Returns the loading depth, or -1 when the item was not reached by a scan. */
	public int getDepth()
	{
		Depth d = getDepthObject();
		return d == null ? -1 : d.getValue();
	}

	public void setDepth(int depth, Depth parent)
	{
		Depth d = getDepthObject();
		if (d == null)
			putData(NL_DEPTH, new Depth(depth, parent));
		else
			d.reset(depth, parent);
	}

	//--- content

	public InputStreamConnection open() throws IOException, InterruptedException
	{
		return open((BatchContext)null);
	}

	public InputStreamConnection open(int which) throws IOException, InterruptedException
	{
		return open(which, null);
	}

	public InputStreamConnection open(BatchContext bc) throws IOException, InterruptedException
	{
		return open(0, bc);
	}

	public Reader getReader() throws IOException, InterruptedException
	{
		return getReader((BatchContext)null);
	}

	public Reader getReader(BatchContext bc) throws IOException, InterruptedException
	{
		return getReader(0, bc);
	}

	public Reader getReader(SearchToolContext context) throws IOException, InterruptedException
	{
		return getReader((BatchContext)context);
	}

	protected void setByteCache(HTMLByteCache cache)
	{
		if (cache == null)
			clearData(NL_CACHE);
		else
			putData(NL_CACHE, cache);
	}

	protected HTMLByteCache getHTMLByteCache()
	{
		Object c = getData(NL_CACHE);
		return c instanceof HTMLByteCache ? (HTMLByteCache)c : null;
	}

	public void setCache(HTMLData html, String encoding)
	{
		HTMLByteCache cache = new HTMLByteCache(html);
		setByteCache(cache);
		putDisposableData(NL_HTML, html);
	}

	public void setCache(byte[] bytes, String encoding)
	{
		setByteCache(new HTMLByteCache(bytes, encoding));
		clearData(NL_HTML);
	}

	public void clearCache()
	{
		setByteCache(null);
		clearData(NL_HTML);
	}

	public byte[] getCachedBytes()
	{
		HTMLByteCache cache = getHTMLByteCache();
		return cache == null ? null : cache.getBytes();
	}

	public String getCachedHTML()
	{
		HTMLByteCache cache = getHTMLByteCache();
		return cache == null ? null : cache.getString();
	}

	public boolean isHTMLCached()
	{
		return getHTMLByteCache() != null;
	}

	public String getEncoding()
	{
		HTMLByteCache cache = getHTMLByteCache();
		return cache == null ? null : cache.getEncoding();
	}

	/** Returns the cached content as a stream, or null when nothing is cached. */
	public InputStream getCache()
	{
		byte[] bytes = getCachedBytes();
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	public Reader getCacheReader() throws IOException
	{
		HTMLByteCache cache = getHTMLByteCache();
		if (cache == null)
			return null;
		byte[] bytes = cache.getBytes();
		if (bytes == null)
			return null;
		String encoding = cache.getEncoding();
		if (encoding != null)
			return new InputStreamReader(new ByteArrayInputStream(bytes), encoding);
		return new InputStreamReader(new ByteArrayInputStream(bytes));
	}

	/** Returns the parsed page, from the caches when they hold it, else by reading the item. */
	public HTMLData getHTML(BatchContext bc) throws IOException, InterruptedException
	{
		Object html = getData(NL_HTML);
		if (html instanceof HTMLData)
			return (HTMLData)html;
		if (html instanceof CacheData && ((CacheData)html).getHTML() != null)
			return ((CacheData)html).getHTML();
		HTMLByteCache cache = getHTMLByteCache();
		if (cache != null && cache.getHTML() != null)
			return cache.getHTML();
		Reader reader = getReader(bc);
		try
		{
			HTMLData parsed = HTMLDataReader.getReader(null).parse(reader, getURL());
			// Kept in the shared HTML cache, which drops the oldest pages past its size.
			CacheData cached = new CacheData();
			cached.setHTML(parsed);
			putData(NL_HTML, cached);
			return parsed;
		}
		finally
		{
			reader.close();
		}
	}

	/**
	 * Reads and parses the page with messages through ms; server-side includes are expanded
	 * beside the local file when doProcessIncludes is set. The base reading takes no account of
	 * code.
	 */
	protected HTMLData createData(MessageStrategy ms, BatchContext bc, int code, boolean doProcessIncludes)
		throws IOException, InterruptedException
	{
		Reader reader = getReader(bc);
		try
		{
			File file = doProcessIncludes ? FileUtil.getFile(getURL()) : null;
			return HTMLDataReader.getReader(ms).parse(reader, getURL(), file);
		}
		finally
		{
			reader.close();
		}
	}

	public HTMLData getHTML() throws IOException, InterruptedException
	{
		return getHTML((BatchContext)null);
	}

	/** Returns the parsed page, or null when it can't be read. */
	public HTMLData getHTMLData()
	{
		try
		{
			return getHTML();
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
			return null;
		}
	}

	/** Reloads the item when the server asked for a refresh (the Refresh header) and the site follows it. */
	public void autoRefresh(URLConnectionHandle handle)
	{
		if (handle == null)
			return;
		String refresh = handle.getHeaderField("Refresh");
		if (refresh == null)
			return;
		int u = refresh.toLowerCase().indexOf("url=");
		if (u >= 0)
			putRedirect(refresh.substring(u + 4).trim());
	}

	//--- GUI

	/** Repaints the window showing this item's node, so that its icons follow its state. */
	public void iconStateChanged()
	{
		iconStateChanged(null);
	}

	public void iconStateChanged(JTree tree)
	{
		if (tree != null)
		{
			tree.repaint();
			return;
		}
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null && app.getWebtoolConsole() != null)
			app.getWebtoolConsole().repaint();
	}

	/** Returns the actions registered for this item's type. */
	public ActionSet getActionSet()
	{
		ActionSet all = new ActionSet();
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app == null)
			return all;
		Vector<ActionSet> sets = app.getFileActions(this);
		for (Enumeration<ActionSet> e = sets.elements(); e.hasMoreElements();)
			all.addAll(e.nextElement());
		return all;
	}

	public void doMIMEPopup(JPopupMenu menu, ToolUsable usable)
	{
		ActionSet set = getActionSet();
		if (!set.isEmpty())
		{
			menu.addSeparator();
			set.addMenuItems(menu, usable);
		}
	}

	public JPopupMenu standardPopup(JPopupMenu menu, ToolUsable usable)
	{
		return standardPopup(menu, usable, false);
	}

	/** Adds Browse and the type's actions to the menu. */
	public JPopupMenu standardPopup(JPopupMenu menu, ToolUsable usable, boolean full)
	{
		if (menu == null)
			menu = new JPopupMenu();
		if (full)
		{
			JMenuItem browse = new JMenuItem(STR_BROWSE);
			browse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					browse();
				}
			});
			menu.add(browse);
		}
		doMIMEPopup(menu, usable);
		return menu;
	}

	/** Shows the item in the browser. */
	public void browse()
	{
		WebtoolApp.getBrowser().show(getURL());
	}

	/** Accepts a tool dropped on the item, unless the item blocks it. */
	public boolean acceptsDrop(Point p, Object obj)
	{
		return obj instanceof Tool && !ignoreTool((Tool)obj);
	}

	public void acceptDrop(Point p, final Object obj)
	{
		if (!acceptsDrop(p, obj))
			return;
		new Thread() {
			public void run() {
				try
				{
					ToolUtil.apply((Tool)obj, WebItem.this);
				}
				catch (InterruptedException e)
				{
				}
			}
		}.start();
	}

	/** Looks up a child: "." is the item itself and ".." its directory; only directories hold other children. */
	public StaticItem lookup(String name)
	{
		if (".".equals(name))
			return getItem();
		if ("..".equals(name))
			return getParent();
		return null;
	}

	/** Removes this item from the tree: a page or directory from its directory, a script call from its page. */
	public void remove()
	{
		if (this instanceof StaticItem)
		{
			WebDirectory parent = getParent();
			if (parent != null)
				parent.remove((StaticItem)this);
		}
		else if (this instanceof ScriptItem && getItem() != null)
			getItem().removeScriptItem((ScriptItem)this);
	}

	//--- serialisation

	protected int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		int version = in.readInt(VERSION_TAG);
		Hashtable<String, AuxData> map = new Hashtable<String, AuxData>();
		AuxDataHelper.readAuxData(in, map, null);
		synchronized (this)
		{
			for (Enumeration<String> e = map.keys(); e.hasMoreElements();)
			{
				String key = e.nextElement();
				AuxData value = map.get(key);
				// script and other dynamic items saved under a static item belong to it again
				if (value instanceof AuxDataVector && this instanceof StaticItem)
				{
					for (AuxData d : (AuxDataVector)value)
					{
						if (d instanceof DynamicItem)
							((DynamicItem)d).setItem((StaticItem)this);
					}
				}
				putAny(key, value);
			}
		}
		return version;
	}

	protected void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		out.writeInt(VERSION, VERSION_TAG);
		Hashtable<String, Object> copy;
		synchronized (this)
		{
			copy = data == null ? new Hashtable<String, Object>() : new Hashtable<String, Object>(data);
		}
		AuxDataHelper.writeAuxData(out, copy);
	}

	/** Holds the type in the data table; saved by the subclasses themselves. */
	private static final class MIMETypeData
	{
		final MIMEType type;

		MIMETypeData(MIMEType type)
		{
			this.type = type;
		}
	}

	/** A list kept in memory only. */
	private static final class TransientVector
	{
		final Vector<StringIntData> vector;

		TransientVector(Vector<StringIntData> vector)
		{
			this.vector = vector;
		}
	}
}
