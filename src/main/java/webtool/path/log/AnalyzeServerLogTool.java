/*
 * Holds the settings for analysing server log files and runs the analysis on the input it is
 * given. canAccept and accepts decide whether an input is a file, a file provider, or a batch
 * holding at least one acceptable item. doApply collects the files, expanding directories
 * recursively, and canonicalises their paths. It pairs each file with a web site from the current
 * project and hands them, with this tool, to LogFileReader. The option fields are package-private
 * so AnalyzeServerLogControl can edit them; readExternal and writeExternal persist them under a
 * version byte with named, defaulted entries.
 */
package webtool.path.log;

import com.ellelia.api.Context;
import com.ellelia.file.FileProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolCollector;
import com.ellelia.tool.ToolInputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.InputWizard;
import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.WebSite;
import webtool.tool.WebTool;

/**
 * The unchecked suppression covers the raw Vector and Iterator used throughout.
 */
@SuppressWarnings("unchecked")
public class AnalyzeServerLogTool extends WebTool 
				  	implements ToolInputProvider
{								private static final String STR_ANALYZE_SERVER_LOG =
								    WebtoolConstants.get ("analyze.server.log");
								private static final String STR_PLEASE_SPECIFY_LOG =
								    WebtoolConstants.get ("please.specify.a.log");
								    
									private static final String NL_ANALYZE_SERVER_LOG = "AnalyzeServerLog";
									private static final String NL_REPORT_TYPE = "report_type";
									private static final String NL_SERVER_LOG = "ServerLog";
									
	/**
	 * Version written first by writeExternal; readExternal accepts 1 to 3, and only version 3
	 * streams carry IP filters.
	 */
	private static final int VERSION = 3;

	public static String currentDir = null;
	public static final String DEFAULT_ICON = NL_ANALYZE_SERVER_LOG;
	
	/**
	 * These defaults also serve as the fallback values passed to the named readInt and writeInt
	 * calls.
	 */
	private static final int DEFAULT_MAX_ENTRIES = 10000;
	private static final int DEFAULT_MAX_PATHS = 100;
	private static final int DEFAULT_SCENARIO_DURATION = 3600;	
	private static final int DEFAULT_SERVER_TIMEOUT = 15;

	boolean askRange = true;
	/**
	 * A negative maxEntries or maxPaths is how the control stores an empty field.
	 */
	int maxEntries = DEFAULT_MAX_ENTRIES;
	int maxPaths = DEFAULT_MAX_PATHS;
	int serverTimeout = DEFAULT_SERVER_TIMEOUT;
	boolean createPaths = true;
	boolean createLoadReport = true;
	boolean createPageHitsReport = true;
	boolean createIPHitsReport = true;
	boolean createUsersReport = true;
	boolean createPathDurationReport = true;
	boolean createDelaysReport = true;
	boolean saveOnePagePaths = false;
	boolean useIncrementalUpdate = false;
	boolean createScenario = true;
	int scenarioDuration = DEFAULT_SCENARIO_DURATION;
	double scenarioTimeCompression = -1;
	double scenarioUsersCompression = 1;
	
	/**
	 * Consulted per address by accept and read back only from version 3 streams.
	 */
	IPFilters filters = new IPFilters();

   public 	AnalyzeServerLogTool ()
	{
		super (STR_ANALYZE_SERVER_LOG, DEFAULT_ICON);
	}

	/**
	 * The tool is its own input provider, so getInput below is what prompts for a log.
	 */
	public ToolInputProvider getInputProvider ()
	{
		return this;
	}

	public Usable getInput (Tool tool)
	{
		return InputWizard.getInput (tool, STR_PLEASE_SPECIFY_LOG);
	}
	/**
	 * A batch wrapper defers to the batch check, and a file provider needs a non-null file. Any
	 * other non-null input must carry a File as its specific object; null gives false.
	 */
	public static boolean canAccept (ToolUsable input)
	{
		boolean b, ret = false;
		if (input instanceof BatchWrapper)
		{
			ret = canAccept (((BatchWrapper) input).getBatch ());
		}
		else if ((input instanceof FileProvider))
		{
			ret = (((FileProvider) input).getFile () != null);
		}
		else if (input != null)
		{
			b = input.getSpecific () instanceof File;
			ret = b;
		}
		return ret;
	}
	/**
	 * Both the local input check and the inherited check must pass.
	 */
	public boolean accepts (ToolUsable input)
	{
		if (canAccept (input) && super.accepts (input))
			return true;
		return false;
	}
	public boolean accepts (BatchUsable input)
	{
		if (canAccept (input) && super.accepts (input))
			return true;
		return false;
	}
	/**
	 * A file provider batch needs a non-null file and is checked first. An assorted batch passes
	 * if any one member passes, so one file among unrelated items is enough. Other batch kinds are
	 * refused.
	 */
	private static boolean canAccept (BatchUsable input)
	{
		ToolUsable usable;
		Iterator it;
		if (input instanceof FileProvider)
		{
			if (((FileProvider) input).getFile () != null)
				return true;
			return false;
		}
		if (input instanceof AssortedBatch)
		{
			for (it = ((AssortedBatch) input).iterator(); it.hasNext(); )
			{
				usable = (ToolUsable) it.next();
				if (canAccept (usable))
					return true;
			}
		}
		return false;
	}	
	/**
	 * Wraps exactly the two batch kinds that the batch form of canAccept can inspect.
	 */
	public boolean wrapBatchUsable (BatchUsable group)
	{
		if (group instanceof AssortedBatch || 
			(group instanceof FileProvider))
			return true;
		return false;
	}
	/**
	 * Returns true without analysing when no file is found or the site choice is cancelled;
	 * otherwise it returns the reader's result.
	 */
	public boolean doApply (ToolUsable input, BatchContext context, Context companion) 
		throws InterruptedException
	{
		Vector v = new Vector ();
		if (input instanceof BatchWrapper)
		{
			BatchUsable batch = ((BatchWrapper) input).getBatch ();
			if (batch instanceof AssortedBatch)
			{
			    Iterator it = ((AssortedBatch) batch).iterator ();
			    while (it.hasNext ())
			    {
			        ToolUsable usable = (ToolUsable) it.next ();
			        // Each member is tried as a file provider, then as holding a provider, then as
			        // holding a File. A member matching none of these is skipped.
			        Object o = usable.getSpecific ();
			        File file = null;
			        if (usable instanceof FileProvider)
			            file = ((FileProvider) usable).getFile ();
			        else if (o instanceof FileProvider)
			            file = ((FileProvider) o).getFile ();
			        else  if (o instanceof File)
			            file = (File) o;
			            
			        if (file != null)
			            addFile (file, v);
			    }
			}
			else if (batch instanceof FileProvider)
				addFile (((FileProvider) batch).getFile (), v);
		}
		else if (input != null)
		{
		    Object o = input.getSpecific ();
			if (o instanceof File)
				addFile ((File) o, v);
		}
		// Finding no files, for example in an empty directory, counts as success with nothing
		// done.
		if (v.size () == 0)
			return true;
		else
		{
		    String [] files = new String [v.size ()];
		    // Stays null when there is no project, no HTTP site, or several sites but no console.
		    WebSite [] sites = null;
		    
		    for (int i = 0; i < v.size (); i ++)
                files [i] = FileUtil.attemptCanonicalPath((File) v.elementAt (i));

		    WebProject project = 
                WebtoolApp.getWebtoolApp().getProject ();
            WebtoolConsole console =
                WebtoolApp.getWebtoolApp().getWebtoolConsole ();
			if (project != null)
			{
                int ct = project.httpSitesCount (); 
                // With exactly one HTTP site every file is paired with it. With several sites and
                // a console, the user picks through a SiteSelectionDialog given the file paths.
                if (ct == 1)
                {
                    Iterator it = project.getHTTPSites ();
                    if (it.hasNext())
                    {
                        WebSite site = (WebSite) it.next ();
					    sites = new WebSite [files.length];
					    for (int i = 0; i < v.size (); i++)
							sites [i] = site;
				    }
			    }
			    else if (ct > 1 && console != null)
			    {
			        SiteSelectionDialog ssd = 
			            new SiteSelectionDialog (
			                project.getHTTPSites(), files);
                    if (ssd.isCanceled())
                        return true;
			        sites = ssd.getSites ();
                }
            }
		    // One file is named in the message; for several, only the count is shown.
		    if (files.length == 1)
		        AppLogger.showMessage (WebtoolConstants.get  ("processing.compound",
		                                    files [0]));
	        else
	            AppLogger.showMessage (WebtoolConstants.get ("processing.files.compound",
	                                    Integer.toString (files.length)));
		    LogFileReader reader = new LogFileReader (this, files, sites, context.getTest ());
			return  reader.startAnalysis ();
		}
	}

    /**
     * Reads in the same order writeExternal writes: the version byte, superclass state, filters
     * for version 3, then the named fields. Each named field falls back to its default when
     * absent.
     */
    protected void readExternal (SerializationInput in)
    					  throws IOException, ClassNotFoundException
    {
    int version = in.readByteVersion ();
    	if (version < 1 || version > VERSION)
			throw new UnsupportedVersion (version);
        super.readExternal (in);
		switch (version)
		{
		// Version 3 falls through to the shared break after reading filters; versions 1 and 2 keep
		// the filters built at construction.
		case 3:
		    filters = IPFilters.readFrom (in);
		case 2:
		case 1:
		break;
		default:		
			throw new UnsupportedVersion (version);
		}
        askRange = in.readBoolean ("askRange", true);
        maxEntries = in.readInt ("maxEntries", DEFAULT_MAX_ENTRIES);
        maxPaths = in.readInt ("maxPaths", DEFAULT_MAX_PATHS);
        serverTimeout = in.readInt ("serverTimeout", DEFAULT_SERVER_TIMEOUT);
        createPaths = in.readBoolean ("createPaths", true);
        saveOnePagePaths = in.readBoolean ("saveOnePagePaths");
        createLoadReport = in.readBoolean ("createLoadReport", true);
        createPageHitsReport = in.readBoolean ("createPageHitsReport", true);
        createIPHitsReport = in.readBoolean ("createIPHitsReport", true);
        createUsersReport = in.readBoolean ("createUsersReport", true);
        createPathDurationReport = in.readBoolean ("createPathDurationReport", true);
        createDelaysReport = in.readBoolean ("createDelaysReport", true);
        useIncrementalUpdate = in.readBoolean ("useIncrementalUpdate");
        createScenario = in.readBoolean ("createScenario", true);
        scenarioDuration = in.readInt ("scenarioDuration", DEFAULT_SCENARIO_DURATION); 
        scenarioTimeCompression = in.readDouble ("scenarioTimeCompression", -1);
        scenarioUsersCompression = in.readDouble ("scenarioUsersCompression", 1);
        // Streams older than version 2 have their icon name reset to the default.
        if (version < 2)
            setIconName (DEFAULT_ICON);
    }
        
    /**
     * Always writes the current version, so filters are always written. The order here must match
     * readExternal.
     */
    protected void writeExternal (SerializationOutput out)
					  throws IOException
    {
        out.writeByteVersion (VERSION);
        super.writeExternal (out);
        filters.writeOn (out);
        out.writeBoolean (askRange, "askRange", true);
        out.writeInt (maxEntries, "maxEntries", DEFAULT_MAX_ENTRIES);
        out.writeInt (maxPaths, "maxPaths", DEFAULT_MAX_PATHS);
        out.writeInt (serverTimeout, "serverTimeout", DEFAULT_SERVER_TIMEOUT);
		out.writeBoolean (createPaths, "createPaths", true);
		out.writeBoolean (saveOnePagePaths, "saveOnePagePaths");
		out.writeBoolean (createLoadReport, "createLoadReport", true);
		out.writeBoolean (createPageHitsReport, "createPageHitsReport", true);
		out.writeBoolean (createIPHitsReport, "createIPHitsReport", true);
		out.writeBoolean (createUsersReport, "createUsersReport", true);
		out.writeBoolean (createPathDurationReport, "createPathDurationReport", true);
		out.writeBoolean (createDelaysReport, "createDelaysReport", true);
		out.writeBoolean (useIncrementalUpdate, "useIncrementalUpdate");
		out.writeBoolean (createScenario, "createScenario", true);
		out.writeInt (scenarioDuration, "scenarioDuration", DEFAULT_SCENARIO_DURATION); 
		out.writeDouble (scenarioTimeCompression, "scenarioTimeCompression", -1);
		out.writeDouble (scenarioUsersCompression, "scenarioUsersCompression", 1);
    }
    
    public boolean equals (Object obj)
    {
        if (obj == this)
            return true;
        if (! (obj instanceof AnalyzeServerLogTool))
            return false;
            
        AnalyzeServerLogTool other = (AnalyzeServerLogTool) obj;
        
        // Boxing the doubles lets compareTo treat NaN as equal to NaN and -0.0 as different from
        // 0.0, unlike ==.
        Double scenarioTC = new Double (scenarioTimeCompression);
        Double otherScenarioTC = new Double (other.scenarioTimeCompression);
        Double scenarioUC = new Double (scenarioUsersCompression);
        Double otherScenarioUC = new Double (other.scenarioUsersCompression);
        
        if (askRange != other.askRange)
            return false;
        if (maxEntries != other.maxEntries)
            return false;
        if (maxPaths != other.maxPaths)
            return false;
        if (serverTimeout != other.serverTimeout)
            return false;
        if (createPaths != other.createPaths)
            return false;
        if (createLoadReport != other.createLoadReport)
            return false;
        if (createPageHitsReport != other.createPageHitsReport)
            return false;
        if (createIPHitsReport != other.createIPHitsReport)
            return false;
        if (createUsersReport != other.createUsersReport)
            return false;
        if (createPathDurationReport != other.createPathDurationReport)
            return false;
        if (createDelaysReport != other.createDelaysReport)
            return false;
        if (saveOnePagePaths != other.saveOnePagePaths)
            return false;
        if (useIncrementalUpdate != other.useIncrementalUpdate)
            return false;
        if (createScenario != other.createScenario)
            return false;
        if (scenarioDuration != other.scenarioDuration)
            return false;
        if (scenarioTC.compareTo (otherScenarioTC) != 0)
            return false;
        if (scenarioUC.compareTo (otherScenarioUC) != 0)
            return false;
        // The IP filters are not among the fields compared here; inherited state is checked last
        // through toolEquals.
        if (!toolEquals (other))
            return false;
        return true;
    }

    /**
     * Hashes only the name, which is coarser than equals: tools with the same name but different
     * options share a hash.
     */
    public int hashCode ()
    {
        return getName ().hashCode ();
    }

	public ToolControl getNewControl ()
	{
		return new AnalyzeServerLogControl (this);
	}

    public void setMaxEntries (int x)
    {
        maxEntries = x;
    }

    public void setMaxPaths (int x)
    {
        maxPaths = x;
    }

    public void setServerTimeout (int x)
    {
        serverTimeout = x;
    }

    public int getMaxEntries ()
    {
        return maxEntries;
    }

    public int getMaxPaths ()
    {
        return maxPaths;
    }

    public int getServerTimeout ()
    {
        return serverTimeout;
    }

    public int hasErrorOutput ()
    {
        return 0;
    }

    public boolean hasNonErrorOutput ()
    {
        return true;
    }
    
    public boolean isSuccessIndicator ()
    {
        return true;
    }

    /**
     * Collects plain files depth-first in listFiles order, recursing into subdirectories; a null
     * file is ignored.
     */
    void addFile (File file, Vector v)
	{
		if (file == null)
			return;
		if (file.isDirectory ())
		{
			File [] f = file.listFiles ();
			// listFiles returns null when the directory cannot be read
			if (f == null)
				return;
			for (int i = 0; i < f.length; i ++)
				addFile (f [i], v);
		}
		else
	        v.add (file);
	}
    
	/**
	 * Sets the report type to server log only when the handler has none, so an existing type is
	 * kept.
	 */
	public void setAttributes (AttributeHandler handler)
	{
		super.setAttributes (handler);
		
		if (handler.getAttribute (NL_REPORT_TYPE) == null)
			handler.setAttribute (NL_REPORT_TYPE, NL_SERVER_LOG);
	}
	
	public IPFilters getFilters ()
	{
	    return filters;
	}
	
	/**
	 * Filtering of each address is delegated to the filters object.
	 */
	public boolean accept (String ip)
	{
	    return filters.accept (ip);
	}
	
    public boolean isAggregatable (ToolCollector destination)
    {
        return false;
    }
}
