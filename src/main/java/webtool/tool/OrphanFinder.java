package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.PrepareContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolCollector;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewUser;
import webtool.gui.ProjectWizard;
import webtool.gui.TabsInterface;
import webtool.gui.WebtoolConsole;
import webtool.gui.WebtoolLockWatcher;
import webtool.monkey.Scenario;
import webtool.project.WebProject;
import webtool.report.ReportEngine;
import webtool.report.Reportable;
import webtool.report.ReportableInfo;
import webtool.site.AuxDataVector;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.TargetLocation;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * Webtool Orphan Finder.
 * Reports pages of the loaded sites that cannot be reached from any anchor page.
 */
public class OrphanFinder
	extends Tool
	implements ErrorViewUser, Reportable 
{
	private static final String NL_POTENTIALLY_ORPHANED = "Potentially Orphaned";
	private static final String STR_REPORT_CATEGORY =
		WebtoolConstants.get("report.category.navigation");
	private static final String NL_ORPHAN_TESTED = "Orphan Tested";
	private static final String STR_FIND_ORPHANS =
		WebtoolConstants.get("find.orphans");
	private static final String STR_NO_SITE_LOADED =
		WebtoolConstants.get("no.site.loaded");
	private static final String STR_NO_PAGES_MARKED =
		WebtoolConstants.get("no.pages.are.marked");
	private static final String STR_NO_ORPHANS_FOUND =
		WebtoolConstants.get("no.orphans.found");
	private static final String STR_ORPHAN_FINDER =
		WebtoolConstants.get("orphan.finder");

    private static final String NL_FIND_ORPHANS = "FindOrphans";
    
    private static final String NL_ORPHANS = "orphans";
    /**
     * Serialization format version written by writeExternal; readExternal accepts 1 through this
     * value, so raise it whenever new fields are added.
     */
    private final int VERSION = 2;
    
    /**
     * If true, considers any page flagged as a default document as an anchor.
     * If false, only pages marked as anchors are anchors.
     */
    public static boolean defaultPagesAreAnchors = false;

    /**
     * Default icon name
     */
    public static final String DEFAULT_ICON = NL_FIND_ORPHANS;
    
    static final String ORPHANED = NL_POTENTIALLY_ORPHANED;
    static final String ORPHAN_TESTED = NL_ORPHAN_TESTED;
    
    WebtoolApp app;
    WebProject project;
    Stack todo;
    ErrorOutput output = null;
    int nAnchors;
    int nRealAnchors;
    
    /**
     * While true, every script argument of a page is seeded for traversal, and that page is
     * cleared of the orphan mark whether or not it is an anchor.
     */
    boolean traverseScripts = true;
    
    WebtoolLockWatcher watcher = null;
    
    /**
     * Creates an Orphan Finder object.
     */
    public OrphanFinder()
    {
    	this(WebtoolApp.getWebtoolApp());
    }
    
    /**
     * Creates an Orphan Finder object.
     * @param anApp WebtoolApp
     */
    public OrphanFinder(WebtoolApp anApp)
	{
		super(STR_FIND_ORPHANS, NL_FIND_ORPHANS);
		app = anApp;
	}

    public boolean isSilent()
    {
    		return false;
    }
    
    /**
     * Determines if Orphan Finder can accept a Target.
     * @param usable Usable
     * @return true, if can accept a target
     */
	public static boolean canAccept(ToolUsable usable)
	{
		// Only an unspecified target is accepted, because the tool always works on every site of
		// the loaded project.
		if (usable == null) return true;
		return false;
	}
    
	/**
	 * Determines if Orphan Finder can accept a Target.
	 * @param usable Usable
	 * @return true, if can accept a target
	 */
    public boolean accepts(ToolUsable usable)
    {
		if (usable == null) return true;
		return false;
    }
    
	/**
	 * Determines if Orphan Finder can accept a Target.
	 * @param usable Usable
	 * @return true, if can accept a target
	 */
    public boolean accepts(BatchUsable usable)
    {
		if (usable == null) return true;
		return false;
    }
    
	/**
	 * Ask Quick Target question in the prepare phase.
	 * @return true if Orphan Finder should be run
	 */
	public boolean prepare(PrepareContext context) throws InterruptedException
	{
		context.setItem(null);	// prevent tool from having access to context's item
		
		WebtoolApp app = WebtoolApp.getWebtoolApp();
        final WebtoolConsole console = app.getWebtoolConsole();

        if (console != null)
        {
            // If something usable is selected, run on it.
            // Otherwise show the project tab when a project is loaded;
            // ask which site to act on when there is no project or
            // the address box holds a URL.
            Component c = console.getSelectedTab();
            if (c instanceof JScrollPane)
               c = ((JScrollPane)c).getViewport().getView();
            
            Usable selected = null;
            if (c instanceof UsableProvider)
               selected = ((UsableProvider)c).getSelectedUsable();
            
            // A selected Scenario counts as no selection, so the code falls through to the toolbar
            // location.
            if (selected instanceof Scenario)
                selected = null;
            
            if (selected != null)
               return true;
            
            Usable usable = UsableUtil.createUsable(console.getLocationFromToolBar());
            
            boolean ask = false;
            
            if (usable instanceof URLUsable)
            {
            	ask = true;
            }
            else
            {
	            final WebProject project = app.getProject();
	            if (project != null) 
	            {
	                SwingUtilities.invokeLater(new Runnable() 
					{
						public void run() 
						{
							console.showTab(TabsInterface.STR_PROJECT);
						}
					});
	            }
	            else
	            {
	            	ask = true;
	            }
            }
            
            if (ask)
            {
                // A null target means the user cancelled, so the tool is not run.
                Object target = ProjectWizard.getTarget(this, false);
                if (target == null)
                   return false;
            }
        }
        return true;
	}
	
	/**
	 * Applies this tool to the given Usable.
	 * @param toolUsable the target to apply tool on
	 * @param batchContext equivalent to Site, Server, Directory or URL
	 */
	protected Object applyTool(ToolUsable toolUsable, BatchContext batchContext, Context context) 
		throws InterruptedException
	{
    	    project = app.getProject();
    
	    	// An empty project shows a message instead of running; the result is null either way.
	    	if (project == null || project.size() == 0)
	    	{
	    		AppLogger.showMessage(STR_NO_SITE_LOADED, 
	    			1);
	    	}
	    	else
	    	{
                checkForOrphans(batchContext);
	    	}
		return null;
	}

	/**
	 * Has a side effect: each call that returns true bumps nAnchors, and explicit anchors also
	 * bump nRealAnchors. Calling it twice for one item counts it twice.
	 */
	boolean isAnchor(WebItem item)
	{
		if (item.getData("anchor") != null)
		{
			nAnchors++;
			nRealAnchors++;
			return true;
		}
		if (defaultPagesAreAnchors && item.getData("default") != null)
		{
			nAnchors++;
			return true;
		}
		return false;
	}
    
    void checkForOrphans(BatchContext bc) throws InterruptedException
    {
    	    Console console = app.getConsole();
    	    
    	    nAnchors = 0;
    	    nRealAnchors = 0;
    	    
      // The output is created once and then reused and cleared on later runs.
      if (output == null)
      	output = app.getOutput(this, false);
      
      if (output instanceof ErrorView)
      {
          ((ErrorView)output).clear();
          if (console != null)
          	console.makeVisible(this, (ErrorView)output);
      }
      
      try
      {
	    	OrphanMarker marker = new OrphanMarker(this);
	    	todo = new Stack();
	    	int processed = 0;
	    	
	    	for (Iterator it = project.getSites(); it.hasNext(); )
	    	{
	    	    WebSite site = (WebSite)it.next();
      	    TargetLocation target = site.getTarget();
        		for (Enumeration elements = site.elements(target); 
   					elements.hasMoreElements(); )
        		{
        			if (Thread.interrupted()) throw new InterruptedException();
        			WebItem item = (WebItem)elements.nextElement();
                    
        			if (isAnchor(item))
        			{
        				// A mark may remain from an earlier run, so anchors are cleared
        				// explicitly.
        				item.clearData(ORPHANED);
        				// After this, item refers to the redirect target, or to null if resolution
        				// failed. The script-argument check below then sees that item.
        				if (item.isRedirect())
        					item = resolveRedirect(site, item);
        				if (item != null && marker.canTraverse(item))
        				{
        					// Stack.contains is a linear search; it keeps an item reachable from
        					// several anchors from being seeded twice.
        					if (!todo.contains(item))
        					{
        						// Marking scripts as tested here stops OrphanMarker from pushing
        						// them again when a link reaches them.
        						if (item instanceof ScriptItem)
        							item.putData(ORPHAN_TESTED, WebItem.TRANSIENT_TRUE);
        						todo.push(item);
        					}
        				}
        			}
        			else
          				item.putData(ORPHANED, WebItem.TRANSIENT_TRUE);
        			
        			if (item instanceof StaticItem)
        			{
        				AuxDataVector vec = ((StaticItem)item).getScriptArgs();
        				if (vec != null)
        				{
        					for (Iterator scripts = vec.iterator(); scripts.hasNext(); )
        					{
        						ScriptItem si = (ScriptItem)scripts.next();
        						// Clears the tested flag left by a previous run before this
        						// traversal can set it again.
        						si.clearData(ORPHAN_TESTED);
                                
        						if (traverseScripts || isAnchor(si))
        						{
                                 item.clearData(ORPHANED);
                                 WebItem wi = si;
                                 if (wi.isRedirect())
                                  wi = resolveRedirect(site, wi);
                                 if (wi != null && marker.canTraverse(wi))
                                 {
                                     if (!todo.contains(wi))
                                     {
                                         if (wi instanceof ScriptItem)
                                          wi.putData(ORPHAN_TESTED, WebItem.TRANSIENT_TRUE);
                                         todo.push(wi);
                                     }
                                 }
        						}
        					}
        				}
        			}
        		}
	    	}
	    	
	    	// With no anchors nothing can be reached, so nothing is reported; the finally block
	    	// still resets state.
	    	if (todo.size() == 0)
	    	{
	    		AppLogger.showMessage(STR_NO_PAGES_MARKED, 
	    							  0);
	    		return;
	    	}
	    	
		    Lock lock = WebtoolApp.getWebtoolApp().getLock();
		    if (lock != null)
		    	watcher = (WebtoolLockWatcher)lock.getWatcher();
			    
	    	while (!todo.empty())
	    	{
	    		if (Thread.interrupted())
	    			throw new InterruptedException();
	    		
	    		try
	    		{
		    		WebItem item = (WebItem)todo.pop();
		    		processed++;
		    		// The maximum is processed plus what remains, so it grows as the marker pushes
		    		// items. For example, 3 popped with 5 left gives (3, 8), and the bar can move
		    		// backwards.
		    		updateWatcher(processed, processed + todo.size());
		    		// An IOException affects only this item; it is logged and the traversal goes
		    		// on.
		    		marker.scan(item, bc);
	    		}
	    		catch (IOException e)
	    		{
	    			AppLogger.logException(e);
	    		}
	    	}
	    	
	    	int ct = 0;
         
         for (Iterator it = project.getSites(); it.hasNext(); )
         {
             WebSite site = (WebSite)it.next();
             TargetLocation target = site.getTarget();
             for (Enumeration elements = site.elements(target); 
                  elements.hasMoreElements(); )
             {
                 if (Thread.interrupted())
                  throw new InterruptedException();
                 StaticItem item = (StaticItem)elements.nextElement();
                 
                 // Redirects and restricted items are never reported, even if they still carry the
                 // mark.
                 if (!item.isRedirect() && !item.isRestricted() && 
                   item.getData(ORPHANED) != null)
                 {
                     Orphan orphan = new Orphan(this, item);
                     
                     if (output instanceof OrphanView)
                      orphan.setErrorView((OrphanView)output);
                     
                     // Only orphans that the output accepted are counted in the final message.
                     if (output.report(orphan))
                      ct++;
                 }
             }
         }
             
	    	if (ct == 0)
	    		AppLogger.showMessage(STR_NO_ORPHANS_FOUND);
	    	else
	    		AppLogger.showMessage(WebtoolConstants.get(
	    			"orphans.found.compound",
	    			Integer.toString(ct)));
     }
     finally
     {
      // Cleared even on interruption, so a later run starts with fresh state; applyTool reads the
      // project again.
      todo = null;
      project = null;
     }
    }
    
    /**
     * Looks up an existing result window to display results in; creates one if necessary.
     * @return error view
     */
    public ResultWindow getResultWindow()
    {
    	App app = App.getApp();
    	Console console = app.getConsole();
    	if (console != null)
    		return console.getResultWindow(this, false);
    	
       // Without a console, the window comes from the ResultWindowManager feature.
       ResultWindowManager rwm = 
                (ResultWindowManager)app.getFeature(ResultWindowManager.class);
       
       return rwm.getWindow(this, false);
    }
 
    /**
     * Creates errorview to use this error typer.
     * @param console console to add errorview to.
     * @return newly created result window
     */
	public ResultWindow createResultWindow(Console console)
	{
		return createErrorView(console);
	}
	
    /**
     * Creates errorview to use this error typer.
     * @param console console to add errorview to.
     * @return newly created error view
     */
	public ErrorView createErrorView(Console console)
	{
		// The console argument is not used; a new initialized OrphanView is returned each time.
		return new OrphanView(true);
	}

	
    /**
     * Discover if the given page is still orphaned.
     * If so, update the given OrphanView.
     */
    public void update(Orphan orphan) 
    	throws InterruptedException
    {
    	StaticItem item =
    		(StaticItem)orphan.getReferringPage().getWebItem();
    	if (item == null) return;
    	
        output = orphan.getErrorView();
        OrphanMarker marker = new OrphanMarker(this);
        if (!marker.canTraverse(item)) return;
        marker.hideResults = true;
        todo = new Stack();
        todo.push(item);
    	while (!todo.empty())
    	{
    		try
    		{
	    		StaticItem next = (StaticItem)todo.pop();
	    		marker.scan(next);
    		}
    		catch (IOException e)
    		{
    			AppLogger.logException(e);
    		}
    	}
    	todo = null;
    }
    
	/**
	 * Report Name.
	 * @see Reportable
	 */
	public String getReportName()
	{
		return STR_ORPHAN_FINDER;
	}
	
	/**
	 * Report Directory.
	 * @see Reportable
	 */
	public String getReportDirectory()
	{
		return NL_ORPHANS;
	}
	
	/**
	 * Returns an error view for report management.
	 * @see Reportable
	 * @return ErrorView
	 */
	public ErrorView getReportView()
	{
		return (output instanceof ErrorView) ? (ErrorView)output : null;
	}
	
	/**
	 * Show report summary; not supported, always throws UnreachableCodeException.
	 * @param engine ReportEngine
	 * @param info ReportableInfo
	 * @param out PrintWriter
	 * @param detail boolean
	 * @exception IOException next in the chain
	 * @see Reportable
	 */
	public boolean showReportSummary(ReportEngine engine, ReportableInfo info, PrintWriter out, boolean detail)
		throws IOException
	{
		throw new UnreachableCodeException();
	}
	
	/**
	 * Show email summary; not supported, always throws UnreachableCodeException.
	 * @param engine ReportEngine
	 * @param info ReportableInfo
	 * @param out PrintWriter
	 * @param total int
	 * @exception IOException next in the chain
	 */
	public int showEmailSummary(ReportEngine engine, ReportableInfo info, PrintWriter out, int total)
		throws IOException
	{
		throw new UnreachableCodeException();
	}
	
	/**
	 * Returns the number of anchors.
	 * This number is only accurate after HTML scan.
	 * @return number of anchors
	 */
	public int getNAnchors()
	{
		return nAnchors;
	}
	
	/**
	 * Resolve a redirect.
	 * Follows a sequence of redirects until the final redirect is found.
	 * @return the final redirect item, or null if redirect could not be resolved
	 */
	static WebItem resolveRedirect(WebSite site, WebItem item)
	{
		try
		{
			SiteLookupResult slr = new SiteLookupResult(site);
			int ct = 0;
			while (item.isRedirect())
			{
				String redirect = item.getRedirect();
				if (redirect != null)
				{
					slr.lookup(item, item, redirect);
					item = slr.getActualItem();
					if (item == null)
					{
					   item = slr.getItem();
					   if (item == null)
						  return item;
					}
					// Caps a chain at 11 hops so that redirect loops end. The item returned here
					// may itself still be a redirect.
					if (++ct > 10)
						return item;	// bail out
				}
				else
					return null;
			}
			return item;
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}
	
	/**
	 * Returns the hashCode for this Orphan Finder object.
	 * @return a hashCode integer
	 */
    public int hashCode()
    {
    		return name.hashCode();
    }
   
	/**
	 * Returns whether of not this Orphan Finder is equal to another object.
	 * @return boolean
	 */
    public boolean equals(Object obj)
    {
    		return toolEquals(obj);
    }
    
	/**
	 * Writes this Orphan Finder object to a SerializationOutput object.
	 * @param out SerializationOutput
	 * @exception IOException next in the chain
	 */
	protected void writeExternal(SerializationOutput out) 
		throws IOException
	{
		// The byte version goes before the superclass data, and readExternal reads it back in the
		// same order.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}

	/**
	 * Reads and constructs this Orphan Finder object from a SerializationInput object.
	 * @param in SerializationInput
	 * @exception IOException next in the chain
	 * @exception ClassNotFoundException next in the chain
	 */
	protected void readExternal(SerializationInput in) 
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
			
		super.readExternal(in);
		switch(version)
		{
		 case 1:
		 case 2:
          // Streams of version 1 carry no icon name, so the default icon is set.
          if (version < 2)
           setIconName(DEFAULT_ICON);
		  break;
             default:
			throw new UnsupportedVersion(version);
		}
	}
	
	/**
	 * Returns the kind of error output this tool produces.
	 */
	public int hasErrorOutput()
	{
		return 2;
	}
    
	/**
	 * Returns whether this Orphan Finder has non-error output.
	 * @return true if has non-error output, false otherwise
	 */
	public boolean hasNonErrorOutput()
	{
		return false;
	}
    
    /**
     * Returns true.
     * <p>
     * The Orphan Finder Tool only works if the Target is unspecified.
     * @return true always
     */
    public boolean ignoreArguments()
    {
    		return true;
    }
    
	void updateWatcher(int val, int max)
	{
		if (watcher != null)
			watcher.setProgressBar(val, max);
	}
	
	/**
	 * Determines whether this Orphan Finder object can be aggregated into the specified ToolCollector.
	 * @param collector ToolCollector
	 * @return false always
	 */
	public boolean isAggregatable(ToolCollector collector)
	{
    		return false;
	}
    
	/**
	 * Gets the Report type of this Orphan Finder.
	 * @return Report type
	 */
	public String getReportType() 
	{
		return STR_REPORT_CATEGORY;
	}
}
