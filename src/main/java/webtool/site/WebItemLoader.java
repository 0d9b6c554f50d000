package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.grs.GRSUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.HttpUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchContextIterator;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContextSourceRange;
import webtool.errview.MissingPage;
import webtool.form.FormData;
import webtool.gui.WebtoolLockWatcher;
import webtool.link.RedirectLink;
import webtool.linktool.LinkContext;
import webtool.project.WebProject;
import webtool.tool.WebTool;
import webtool.util.WebtoolCommonUtil;

/**
  * The WebItemLoader traverses the given WebItemReference to load the
  * references and the files they point to, in order to discover all of the
  * URIs reachable from the reference and invoke tool support on all of the
  * discovered URIs.
  */  
public class WebItemLoader extends HttpLoader
{
    /**
     * Keys and values for the group attributes and the links test that this loader creates.
     */
    private static final String NL_LINKS = "Links";
    private static final String NL_REPORT_TYPE = "report_type";
    private static final String NL_ERROR_VIEW = "ErrorView";

    /**
     * When not -1, doRefresh skips non-directory items whose depth is negative unless they are
     * marked "manually added".
     */
    int maxDepth                = -1;                 // depth limit of this refresh, -1 for none

    /**
     * Set by initTools when a tool batch yields a LinkContext. While non-null, doRefresh probes
     * newly found links and _scan reports failed loads as MissingPage entries instead of plain
     * messages.
     */
    LinkContext checkLinks      = null;               // tool context for "link checking"
    /**
     * May be supplied through useGroup; otherwise refresh creates one and clears it again when
     * done.
     */
    TestGroup group             = null;               // group to use when refreshing recursively
    /**
     * Set only through setGroup, which runs when no tool wraps the item in a test; initTools then
     * opens the links test inside it.
     */
    TestGroup groupLinks        = null;
    Test testLinks              = null;               // test when refreshing recursively
    /**
     * Counts MissingPage reports; the links test ends as passed only when this stays zero.
     */
    int testLinksCt             = 0;                  // number of missing pages

    /**
     * WSLToolInfo entries, created lazily by addTool. Null means no tools, which lets accept
     * stream non-HTML content straight to the finder without caching it.
     */
    Vector tools;                               // tools applied to each loaded item

    LinkFinder finder;

    /**
     * Set only while refresh holds a lock it took itself, and handed to each tool's endBatch.
     */
    WebtoolLockWatcher watcher  = null;               // to lock the whole configuration for this refresh

    /**
     * -1 means no failure. Set by logFailure or by a probe's response code, and reset to -1 after
     * each scanned item or probed link.
     */
    int code                    = -1;                 // to report problems
    /**
     * If still null when refresh starts, a name is built from the item's string and kept for later
     * refreshes by this loader.
     */
    String lockname             = null;
    
    boolean refresh             = false;
    /**
     * Once set, refresh neither creates nor uses a group, so no tests are begun or ended.
     */
    boolean suspendGRSReporting;
    
    ToDoList todo               = new ToDoList ();
    
    /*
        Constructs an WebItemLoader with the given application user.
        @param user the user of the refresher
     */
    public WebItemLoader (ScanningEngineUser user)
    {
        super(user);

        // Script checking stays off here; initTools turns it on when link checking becomes active.
        finder = new LinkFinder (user, null, null, todo, false);
    }

    /*
        Adds a tool to be used when refreshing.
        @param tool the tool to apply when refreshing
     */
    public void addTool (Tool tool)
    {
        // Registers the tool with no batch context and no context.
        addTool (tool,null,null);
    }

    /*
        Adds a tool to be used when refreshing with the specified Context.
        @param tool the tool to apply when refreshing
        @param batchContext the batch context to use; may be <code>null</code>
        @param context the <code>Context</code> to use; may be <code>null</code>
     */
    public void addTool (Tool tool, BatchContext batchContext, Context context)
    {
        // Created on first use so that a null vector can stand for "no tools" in accept and the
        // helpers below.
        if (tools == null)
        {
            tools = new Vector ();
        }

        tools.addElement (new WSLToolInfo (tool, batchContext,context));
    }

    /**
     * True when there are no tools or at least one tool asks to be wrapped. refresh then opens one
     * test for the item; otherwise it hands the group to every tool through setGroup.
     */
    private boolean wrapTest ()
    {
        if (tools == null)
        {
            return true;
        }

        Iterator it = tools.iterator ();

        while (it.hasNext ())
        {
            WSLToolInfo info = (WSLToolInfo) it.next ();

            if (info.wrapTest())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Reached only when wrapTest returned false, which requires tools to be non-null, so iterating
     * tools here cannot hit null.
     */
    private void setGroup (TestGroup group)
    {
        groupLinks = group;

        Iterator it = tools.iterator ();

        while (it.hasNext ())
        {
            WSLToolInfo info = (WSLToolInfo) it.next ();

            info.setGroup(group);
        }
    }

    /**
     * Begins a batch for each tool and walks the contexts that batch yields. The first LinkContext
     * found switches link checking on: it is stored in checkLinks, the links test is opened in
     * groupLinks when one is set, and the finder starts checking scripts.
     */
    private void initTools (BatchUsable batch, Test test)
    {
        if (tools == null)
        {
            return;
        }

        Iterator it = tools.iterator ();

        while (it.hasNext ())
        {
            WSLToolInfo info = (WSLToolInfo) it.next ();
            // An interrupted beginBatch is logged, and the remaining tools are still started.
            try
            {
	            BatchContext bc = info.beginBatch (batch, test);
	            for (Iterator iterator = new BatchContextIterator (bc); iterator.hasNext ();)
				{
					BatchContext b2 = (BatchContext) iterator.next ();
					if (b2 instanceof LinkContext)
	                {
	                    checkLinks = (LinkContext) b2;
		                if (groupLinks != null)
		                	testLinks = groupLinks.beginTest (NL_LINKS);
	                    finder.checkScripts = true;
	                    break;
	                }
				}
            } catch (InterruptedException bce) {
            	AppLogger.logException (bce);
            }
        }
    }

    /*
        Clears all tools.
     */
    private boolean clearTools () throws InterruptedException
    {
    	// Ends every tool's batch even after one fails, and returns false if any endBatch reported
    	// failure. refresh uses the result as the outcome of its test.
    	if (tools == null)
        {
    		return true;
        }

    	boolean success = true;
        Iterator it = tools.iterator ();

        while (it.hasNext ())
        {
            WSLToolInfo info = (WSLToolInfo) it.next ();

            if  (!info.endBatch(watcher)) {
            	success = false;
            }
        }
        
        return success;
    }

    /**
     * Handles a loaded item along one of three paths. HTML is parsed and cached as HTMLData.
     * Non-HTML with no tools is streamed straight to the finder. Non-HTML with tools is read fully
     * into memory so the finder and every tool see the same bytes.
     */
    protected void accept (WebItem item, URLConnectionHandle handle)
        throws IOException, InterruptedException
    {
        applyContentType(item, handle, 
            getPasswordProvider() instanceof WebProject);
        
        // The connection's encoding is stored with whichever form of cache is built below.
        String encoding = WebtoolCommonUtil.getEncodingFromConnectionHandle (handle);
        if (item.isHTML ())
        {
            HTMLDataReader reader =
                WebTool.getReader (App.getApp (), item.getMIMEType ());
            // The parser is picked by the item's MIME type and reads from the connection directly.
            HTMLData data = reader.parse (URLUtil.createReader (handle), item.displayString ());
            addMetaCookies (data, handle);
            
            item.setCache (data, encoding);
            
            if (WebItem.storeExtraData)
            {
                item.putExtraData (handle);
            }
            
            // The transient "loading" mark, the cache and the extra data live only while the
            // finder and tools run. The finally block removes them even if scanning or a tool
            // throws.
            item.putData("loading", WebItem.TRANSIENT_TRUE);
            
            try
            {
                finder.scan (item, data);
                
                FormData forms= (FormData)item.getData("formdata");
                // Form data begun in doRefresh is closed here against the parsed page once the
                // links have been scanned.
                if (forms!=null)
                    forms.end(item.getItem(),data);
                
                if (tools != null)
	            {
	                Iterator it = tools.iterator ();
	
	                while (it.hasNext ())
	                {
	                    WSLToolInfo info = (WSLToolInfo) it.next ();
	
	                    info.apply(item);
	                }
	            }
            } finally {
                item.clearData("loading");
                // Only the HTML cache can be kept, by overriding shouldClearCache; the buffered
                // non-HTML cache is always cleared below.
                if (shouldClearCache())
                    item.clearCache ();
                item.clearExtraData ();
            }
        }
        else if (tools == null)
        {
            // Without tools the bytes are read only once, so nothing is cached on the item.
            finder.scan (item,  handle.getInputStream(), encoding);
        }
        else
        {
            InputStream in = null;
            
            try
            {
                in = new BufferedInputStream (handle.getInputStream ());
                ByteArrayOutputStream baos = new ByteArrayOutputStream ();
                // Copies in chunks of up to 1024 bytes until read returns -1; for example, a
                // 2500-byte body could arrive as 1024, 1024 and 452 bytes.
                byte[] bytes = new byte [1024];
                int len = 0;

                while ((len = in.read (bytes)) != -1)
                {
                    baos.write (bytes, 0, len);
                }

                byte[] cache = baos.toByteArray ();
                item.setCache (cache, encoding);
                if (WebItem.storeExtraData)
                {                 
                    item.putExtraData (handle);
                }
                
                item.putData("loading", WebItem.TRANSIENT_TRUE);
                
                // The finder reads its own stream over the array, so the cache stays intact for
                // the tools that run next.
                finder.scan (item, new ByteArrayInputStream(cache), encoding);

                Iterator it = tools.iterator ();

                while (it.hasNext ())
                {
                    WSLToolInfo info = (WSLToolInfo) it.next ();

                    info.apply(item);
                }
            }
            finally
            {
                item.clearData("loading");
                item.clearCache ();
                item.clearExtraData ();
                
                // A close failure is logged rather than thrown so that it cannot replace an
                // exception raised in the try block.
                if (in != null)
                {
                    try
                    {
                        in.close ();
                    }
                    catch (IOException e)
                    {
                        AppLogger.logException (e);
                    }
                }
            }
        }
    }

    protected void acceptRedirect (WebItem item, String redirectUrl)
        throws IOException, InterruptedException
    {
        // Records the redirect target on the item and feeds it to the finder as a redirect-type
        // link found on that page. Page and base are set just for this call and cleared
        // afterwards.
        item.putRedirect (redirectUrl);

        finder.setPage (item);
        finder.setBase (item.getItem ());

        finder.processLink (redirectUrl, RedirectLink.type);

        finder.setBase (null);
        finder.setPage (null);
    }

    protected void logFailure (int code)
    {
        // Kept until _scan or checkNewLinks reads it and resets it to -1.
        this.code = code;
    }

    /**
      Returns the error the loader just had.
      @return the error the loader just had, or null if there was no error
     */
    public String getError ()
    {
        // A recorded 404, for example, yields "404 - " followed by HttpUtil's text for that code.
        if (code != -1)
        {
            return code + " - " + HttpUtil.lookupCode (code);
        }

        return null;
    }

    /**
      Returns the response code from the HTTP request that just occurred.
      @return the response code from the HTTP request that just occurred
     */
    public int getCode ()
    {
        return code;
    }

    /**
      Refreshes the given WebItem with the options used at its last load.
      @param item the WebItem to reload
     */
    public static void refresh (Usable item)
    {
        // For a WebItem, the site's loading depth and the item's scanning user are reused.
        // Otherwise the user stays null and the depth stays -1, meaning no limit.
        ScanningEngineUser user = null;

        int depth = -1;
        
        if (item instanceof WebItem)
        {
        	WebItem wi = (WebItem) item;
        	WebSite site = wi.getSite();
        	if (site != null)
        		depth = site.getLoadingDepth();
        	
            user = wi.getScanningEngineUser();
        }

        Runnable runnable = null;
        
        runnable = getRefreshRunnable (item, user, depth);

        // The instance refresh asserts it is not on the Swing thread, so on the event thread the
        // work is moved to a new thread; elsewhere it runs synchronously and returns when done.
        if (SwingUtil.isEventDispatchThread ())
        {
            new Thread (runnable).start ();
        }
        else
        {
            runnable.run ();
        }
    }

    	/**
    	 * Each run builds a new loader, so no tools, group or counters carry over from earlier
    	 * refreshes.
    	 */
    	private static Runnable getRefreshRunnable(final Usable item,
			final ScanningEngineUser user, final int loadingDepth) {
		Runnable runnable;
		runnable = new Runnable ()
		{
		    public void run ()
		    {
		        WebItemLoader loader = new WebItemLoader (user);

		        loader.refresh (item, loadingDepth);
		    }
		};
		return runnable;
	}

    /**
      Refreshes the given WebItem with the options used at its last load.
      @param item the WebItem to reload
      @param maxDepth the depth level to load to
     */
    public void refresh (Usable item, int maxDepth)
    {
        refresh = true;

        SwingUtil.assertNotSwingThread ();

        // This is a JVM-wide static setting, so HttpURLConnection stops following redirects
        // automatically for every connection made afterwards.
        HttpURLConnection.setFollowRedirects (false);
        
        this.maxDepth = maxDepth;

        App app = App.getApp ();
        boolean locked = false;
                
        if (lockname == null)
        {
            lockname = WebtoolConstants.get ("refreshing.compound",
                item.toString ());
        }
        
        // A lock is taken, and later released, only when the application is not already locked.
        // Under an existing lock, watcher stays null.
        if (! App.isAppLocked ())
        {
            watcher = (WebtoolLockWatcher) app.getLockWatcher (lockname);
    
            Lock lock = new Lock (lockname, watcher);
    
            app.lock (lock);
            
            locked = true;
        }
        
        Test test = null;
        
        int totalCount = 0;
        boolean newGroup = false;
        boolean success = true;
        
        if (!suspendGRSReporting)
        {
            if (group == null)
            {	
            	// The analysis type starts as functional. With at least one tool it becomes
            	// static, and any tool whose type differs resets it to functional. For example,
            	// tools reporting static and static leave static, while static then functional
            	// ends as functional.
            	String type = "functional_analysis"; //$NON-NLS-1$
            	
                String groupname = WebtoolConstants.get 
                		("refreshing.compound2", item.toString ());
                
                group = GRSUtil.beginGroup(groupname);
                if (group != null)
                {
                    newGroup = true;
                
                    group.setAttribute(NL_REPORT_TYPE,NL_ERROR_VIEW);

                    if (tools != null)
                    {
                        Iterator it = tools.iterator();
                        // preset analysis type to static if any tool is present
                        if(it.hasNext())
                        	type = "static_analysis"; //$NON-NLS-1$
                        
                        while (it.hasNext())
                        {
                            WSLToolInfo info = (WSLToolInfo) it.next();
    
                            info.setAttributes(group);
                            // if one tool has a different analysis type, default to functional analysis
                            if(! type.equals(info.getAnalysisType()))
                            	type = "functional_analysis"; //$NON-NLS-1$
                        }
                    }
                    // set analysis type, static or functional, default to functional analysis
                    group.setAttribute("analysis_type", type); //$NON-NLS-1$
                }
            }
            
            if (group != null)
            {
                // Either one test wraps the whole item, or each tool receives the group to report
                // into itself.
                if (wrapTest ()) 
                {
                    test = group.beginTest (ToolUtil.getTestName(item));
                }
                else
                {
                    setGroup (group);
                }
            }
        }
        
        try
        {
            // A single WebItem is wrapped in a one-element batch for the tools, and an
            // AssortedBatch is passed as is; other Usable types start no tool batches.
            if (item instanceof WebItem)
            {
                initTools (new AssortedBatch (new Object[] { item }), null);
            }
            else if (item instanceof AssortedBatch)
            {
                initTools ((AssortedBatch) item, null);
            }
            
            // An interrupt during the walk is swallowed, but tool batches are still ended. An
            // interrupt from clearTools itself lands in the outer catch.
            try
            {
                totalCount = _doRefresh (item);
            }
            catch (InterruptedException e)
            {
                // nothing...
            }
            finally
            {
	            success = clearTools();
            }
        }
        catch (InterruptedException e)
        {
            // nothing...
        }
        finally
        {
            // The lock, tests and group are all released here, so they are closed even when the
            // refresh is interrupted.
            refresh = false;
            
            if (locked)
            {
                app.unlock ();
                watcher = null;
            }
            
            if (test != null)
            {
                // The case count is at least 1; a refresh that scanned nothing still reports 1.
                test.setAttribute("testcase_count", Math.max(totalCount, 1));
                test.end (success);
            }
            
            if (testLinks != null)
            {
            	testLinks.setAttribute("testcase_count", Math.max(totalCount, 1));
                // The links test passes only if no missing page was counted, and its state is
                // reset for the next refresh.
                testLinks.end (testLinksCt == 0);
                testLinks = null;
                testLinksCt = 0;
            }
            
            // Only a group created by this call is ended; a group supplied through useGroup is
            // left open for the caller.
            if (newGroup)
            {
                try
                {
                    group.end ();
                }
                catch (GRTLoggerException e)
                {
                    AppLogger.logException (e);
                }
                
                group = null;
            }
        }

        // When completed, refresh the console nodes of all sites.

        if (App.showAppConsole ())
        {
            // The console's site nodes are refreshed later on the Swing thread, which assumes the
            // application is a WebtoolApp.
            SwingUtil.invokeSoonest (new Runnable ()
            {
                public void run ()
                {
                    WebtoolApp wapp = (WebtoolApp) app;
                    				
                    WebProject proj = wapp.getProject ();
                    Iterator it = proj.getSites ();
                    
                    while (it.hasNext ())
                    {
                        WebSite site = (WebSite) it.next ();
                        
                        wapp.getWebtoolConsole ().refreshNodeSlow (site.getRoot ());
                    }
                }
            });
        }
    }

    /**
     * Returns the number of loads started, counting pages and script items, for a WebItem or,
     * recursively, for every element of an AssortedBatch; other objects count 0. After the first
     * pass, a directory is swept by resolveTemps until a pass loads nothing more, while any other
     * item gets its untested script items resolved once.
     */
    int _doRefresh (Object o)
        throws InterruptedException
    {
        int count = 0;
        
        if (o instanceof WebItem)
        {
            count += doRefresh ((WebItem) o);
            
            if (o instanceof WebDirectory)
            {
                // Repeats because loading items can add new untested items; the loop stops after a
                // full pass loads nothing.
                while (resolveTemps ((WebDirectory) o))
                {
                    // nothing
                }
            }
            else
            {
                count += resolveScriptItems ((WebItem) o);
            }
            
            WebSiteCollectionManipulator container = ((WebItem) o).getSitesContainer ();
            // Temporary items and directories are deleted only after all passes are done.
            if (container != null)
            	container.cleanTemps (true);  // delete temporary items and directories
        }
        else if (o instanceof AssortedBatch)
        {
            Iterator it = ((AssortedBatch) o).iterator ();
            
            while (it.hasNext ())
            {
                count += _doRefresh (it.next ());
            }
        }
        
        return count;
    }

    int doRefresh (WebItem item)
        throws InterruptedException
    {
        int count = 0;
        int itemDepth = item.getDepth();
        
        if (item instanceof WebDirectory)
        {
            // Walks a snapshot of the children from last to first, so items removed while scanning
            // do not disturb the iteration.
            Vector v = ((WebDirectory) item).getChildren ();

            Vector children = (Vector) v.clone ();

            if (children != null)
            {
                for (int i = children.size () - 1; i >= 0; --i)
                {
                    StaticItem si = (StaticItem) children.elementAt (i);
                    count += doRefresh (si);
                }
            }
        }
        else if (maxDepth == -1 || itemDepth >= 0 || item.getData("manually added") != null)
        {
            FormData data = (FormData)item.getData("formdata");
            
            if (data!=null)
                data.begin(item);
            
            AuxDataVector vec = item.getScriptArgs ();

            if (vec != null)
            {
                // Iterates a copy because a failed load removes its script item from the item.
                Vector v = vec.getCopy();

                for (int i=0; i<v.size(); i++)
                {
                    ScriptItem si = (ScriptItem) v.elementAt(i);

                    count++;
                    _scan (si);
                }
            }

            if (item.getData ("do not open") == null)
            {
                count++;
                _scan (item);
                // Cleared after the attempt whether or not it succeeded, since _scan catches load
                // errors; resolveTemps then does not retry the item.
                item.clearData ("untested");
            }

            if (checkLinks != null)
            {   
                checkNewLinks (item);
            }
        }
        
        return count;
    }

    /**
     * A load error, including one built from a recorded failure code, drops the item. A script
     * item is removed from its owner, and a static item with no script arguments is destroyed. The
     * failure is then reported as a missing page when link checking is on, or shown as a message
     * otherwise.
     */
    void _scan (WebItem item)
        throws InterruptedException
    {
        try
        {
            AppLogger.showMessage (item.displayString ());

            scan (item);

            // The inherited scan may record a failure code instead of throwing; turning it into an
            // IOException sends both cases through the same handling.
            String error = getError ();

            if (error != null)
            {
                throw new IOException (error);
            }

            item.iconStateChanged ();
        }
        catch (IOException e)
        {
            // Remove the item that could not be loaded
            if (item instanceof ScriptItem)
            {
            	item.getItem().removeScriptItem( (ScriptItem) item );
            }
            else if ( item instanceof StaticItem && item.getScriptArgs() == null) 
            {
            	((StaticItem) item).selfDestruct();
            }
            
            if (checkLinks != null)
            {
                testLinksCt++;
                report (checkLinks, testLinks,
                    new MissingPage (item,
                    new ErrorContextSourceRange (), 0L, null, code));
            }
            else
            {
            	AppLogger.showMessage (WebtoolConstants.get ("unable.to.refresh.compound", item.displayString (), Util.getMessage (e)));
            }
        }
        finally
        {
            // Resetting here keeps the next item's getError from seeing this item's code.
            code = -1;
        }
    }

    /**
     * Returns true if this pass loaded anything at any depth, whether script items or untested
     * children, which makes _doRefresh run another pass. Children marked "erase" or restricted are
     * skipped. A child that doRefresh skips for depth counts 0, so it cannot keep the loop going.
     */
    boolean resolveTemps (WebDirectory dir)
        throws InterruptedException
    {
        if (dir == null)
        {
            return false;
        }

        boolean foundUntested = false;
        
        Vector children = (Vector) dir.getChildren ().clone ();

        if (children != null)
        {
            for (int i = children.size () - 1; i >= 0; --i)
            {
                StaticItem item = (StaticItem) children.elementAt (i);

                if (resolveScriptItems(item) > 0)
                {
                    foundUntested = true;
                }
                
                if (item instanceof WebDirectory)
                {
                    if (resolveTemps ((WebDirectory) item))
                    {
                        foundUntested = true;
                    }
                }
                else
                {
                    if (item.getData ("untested") != null
                        && item.getData ("erase") == null
                        && ! item.isRestricted())
                    {
                        int count = doRefresh (item);
                        
                        if (count > 0)
                        {
                            foundUntested = true;
                        }
                    }
                }
            }
        }
        
        return foundUntested;
    }

    /**
     * Loads every untested script item of the item that is not marked "erase", and returns the
     * number of loads started.
     */
    int resolveScriptItems (WebItem item)
        throws InterruptedException
    {
        int count = 0;
        
        AuxDataVector vec = item.getScriptArgs ();

        if (vec != null)
        {
            Vector v = vec.getCopy();

            for (int i=0; i<v.size(); i++)
            {
                ScriptItem si = (ScriptItem) v.elementAt(i);
                
                if (si.isUntested () && si.getData ("erase") == null)
                {
                    count += doRefresh (si);
                }
            }
        }
        
        return count;
    }

    /**
      Sets the name of the lock to use.
      @param name the name of the lock to use
     */
    public void setLockName (String name)
    {
        lockname = name;
    }
    
    /**
      Sets the group to report results in.
      @param group the group to report results in
     */
    public void useGroup (TestGroup group)
    {
        this.group = group;
    }

    void checkNewLinks (WebItem source)
        throws InterruptedException
    {
        if (checkLinks == null)
        {
            return;
        }

        while (todo.size () > 0)
        {
            WebItem item = (WebItem) todo.pop ();

            try
            {
                File file = item.getFile ();

                if (file != null)
                {
                    if (!file.exists ())
                    {
                        // In the file case the reported code stays -1.
                        throw new IOException ();
                    }
                }
                else
                {
                    URLConnectionHandle handle = openConnection(item, null);

                    try
                    {
                        code = handle.getResponseCode ();
                    }
                    finally
                    {
                        // Disconnects even if reading the status fails, so each probe opens and
                        // closes its own connection.
                        handle.disconnect ();
                    }

                    if (code >= HttpURLConnection.HTTP_BAD_REQUEST)
                    {
                        throw new IOException ();
                    }
                }
            }
            catch (IOException e)
            {
                testLinksCt++;
                report (checkLinks, testLinks, new MissingPage (source,
                    new ErrorContextSourceRange (), 0L, item.displayString (), code));
                item.putData ("erase", WebItem.TRANSIENT_TRUE);
            }
            finally
            {
                code = -1;
            }
        }
    }

    /**
      Sets the optionally used HttpCache to use.
      @param cache the HttpCache to use
     */
    public void setCache (HttpCache cache)
    {
        // The cache is handed to the finder.
        finder.setCache (cache);
    }
    
    /**
     * May be overridden to return false if the cache should not be cleared
     * after loading an HTML item.
     * @return true, unless overridden
     */
    protected boolean shouldClearCache ()
    {
        return true;
    }

	public void suspendGRSReporting() {
		// No method clears this again, so it applies to every later refresh by this loader.
		suspendGRSReporting = true;
	}
}
