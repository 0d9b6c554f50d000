package webtool.site;

import com.ellelia.app.App;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import webtool.form.Form;
import webtool.form.FormData;
import webtool.form.FormRunner;
import webtool.form.FormTest;
import webtool.form.FormTestDataProvider;
import webtool.link.RedirectLink;
import webtool.mime.MIMEType;
import webtool.tool.WebTool;
import webtool.util.WebtoolCommonUtil;

/** Takes items from the loading queue, loads each, finds its links (queued in turn) and runs the loader's tools on it. */
class ScannerThread extends HttpLoader
{
	private final WebSiteLoader loader;
	private final LoaderManager manager;
	private final boolean hasUI;
	private LinkFinder finder;
	private boolean failed;

	ScannerThread(WebSiteLoader loader, LoaderManager manager, boolean hasUI)
	{
		super(loader.getUser());
		this.loader = loader;
		this.manager = manager;
		this.hasUI = hasUI;
	}

	/** Works through the queue until it is empty or the loader stops. */
	void loadHTTP(WebSite site, URL url, ToDoList todo, LoaderManager mgr, App app) throws InterruptedException
	{
		// script links are invoked as the site allows several invocations of a script
		finder = new LinkFinder(loader.getUser(), loader, mgr, todo,
			site == null || site.getSource().getInvokeMultipleCGI());
		finder.listener = loader;
		boolean done = false;
		while (!loader.checkForStop())
		{
			Object o = mgr.pop(done);
			if (o == null)
				break;
			done = true;
			WebItem item = toItem(site, o);
			if (item == null)
				continue;
			try
			{
				process(item);
			}
			catch (InterruptedIOException e)
			{
				// A server that does not answer in time marks the item with the timeout restriction.
				item.putData(WebItem.RESTRICTION, new TransientAuxInteger(WebItem.RESTRICTION_TIMEOUT));
				loader.incrementErrors(1);
			}
			catch (IOException e)
			{
				loader.incrementErrors(1);
				remove(item);
			}
			if (hasUI)
				item.iconStateChanged();
		}
	}

	/** A page that could not be loaded leaves the site: a script item its page, a page without script items its directory. */
	private static void remove(WebItem item)
	{
		if (item instanceof ScriptItem)
			item.getItem().removeScriptItem((ScriptItem)item);
		else if (item instanceof StaticItem && item.getScriptArgs() == null)
			((StaticItem)item).selfDestruct();
	}

	private WebItem toItem(WebSite site, Object o)
	{
		if (o instanceof WebItem)
			return (WebItem)o;
		if (o instanceof WebItemReference)
			return ((WebItemReference)o).getWebItem();
		if (o instanceof URL)
			return loader.createWebItem(site, (URL)o);
		return null;
	}

	private void process(WebItem item) throws IOException, InterruptedException
	{
		item.clearData(WebItem.RESTRICTION);
		// reloaded in this run: links met later need not mark it untested again
		item.clearData(WebSiteLoader.REFRESH_KEY);
		if (item.isDirectory() || item.getData("do not open") != null || item.isRestricted(true)
			|| loader.isBeyondDepth(item))
			return;
		loader.incrementPages();
		LoaderResult result = (LoaderResult)item.getData(LoaderThread.LOADER_RESULT);
		if (result != null && result.data != null)
		{
			item.clearData(LoaderThread.LOADER_RESULT);
			item.setCache(result.data, result.encoding);
			scanContent(item);
		}
		else
		{
			failed = false;
			scan(item);
			if (failed)
				remove(item);
		}
	}

	/** Finds the links of the cached content and runs the tools. */
	private void scanContent(WebItem item) throws IOException, InterruptedException
	{
		item.putData("loading", WebItem.TRANSIENT_TRUE);
		if (item instanceof ScriptItem && item.getMIMEType() != null)
			loader.readTypes.put(item, item.getMIMEType());
		try
		{
			// HTML, and content some link reader takes (style sheets, Shockwave, XML)
			if (finder.canTraverse(item))
			{
				// the forms of a page read before are seen again, or dropped when gone
				FormData forms = (FormData)item.getData("formdata");
				if (forms != null)
					forms.begin(item);
				finder.scan(item, (BatchContext)null);
				forms = (FormData)item.getData("formdata");
				if (forms != null && finder.lastData != null)
				{
					forms.end(item.getItem(), finder.lastData);
					if (item.getSource() != null && item.getSource().getInvokeDefaultForm())
						submitDefaultForms(item, forms);
				}
			}
			Vector<WSLToolInfo> tools = loader.tools;
			for (int i = 0; tools != null && i < tools.size(); i++)
				loader.apply(tools.elementAt(i), item);
		}
		finally
		{
			item.clearData("loading");
			if (!WebSiteLoader.cacheEverything && loader.tools == null)
				item.clearCache();
		}
	}

	/** Submits every form of the page with its default values and queues what the submissions name. */
	private void submitDefaultForms(WebItem item, FormData forms) throws InterruptedException
	{
		FormRunner runner = new FormRunner();
		runner.setListener(loader);
		finder.setPage(item);
		finder.setBase(item.getItem());
		for (int i = 0; i < forms.size(); i++)
		{
			Form form = forms.getForm(i);
			if (form.getType() == Form.TYPE_MAILTO)
				continue;
			try
			{
				// a test that is not one of the form's own gives every input its default value
				WebItem[] made = runner.submit(item, form, new FormTest(null),
					new FormTestDataProvider(null, item.getCachedHTML()));
				for (int j = 0; made != null && j < made.length; j++)
				{
					// an item read in this run is not read again: handed back untested, it keeps its type
					MIMEType type = loader.readTypes.get(made[j]);
					if (type != null)
						made[j].setMIMEType(type);
					finder.push(made[j]);
				}
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
			}
		}
	}

	protected void accept(WebItem item, URLConnectionHandle handle) throws IOException, InterruptedException
	{
		applyContentType(item, handle);
		String encoding = WebtoolCommonUtil.getEncodingFromConnectionHandle(handle);
		if (item.isHTML())
		{
			HTMLDataReader reader = WebTool.getReader(item.getMIMEType());
			HTMLData data = reader.parse(URLUtil.createReader(handle), item.displayString());
			addMetaCookies(data, handle);
			item.setCache(data, encoding);
		}
		else if (loader.tools != null || WebSiteLoader.cacheEverything || finder.canTraverse(item))
			item.setCache(readAll(handle.getInputStream()), encoding);
		else
			handle.disconnect();
		if (WebItem.storeExtraData)
			item.putExtraData(handle);
		scanContent(item);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}
		finally
		{
			in.close();
		}
		return out.toByteArray();
	}

	protected void acceptRedirect(WebItem item, String location) throws IOException, InterruptedException
	{
		if (WebSiteLoader.keepRedirectInfo)
			item.putRedirect(location);
		finder.setPage(item);
		finder.setBase(item.getItem());
		finder.processLink(location, RedirectLink.type);
	}

	/** The server refused the page: it is counted and, once the scan is over, removed. */
	protected void logFailure(int code)
	{
		loader.incrementErrors(1);
		failed = true;
	}
}
