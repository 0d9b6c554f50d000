/*
 * Gathers what is deserialized during one load (bare item handles, per-site PathData, per-site
 * MonkeyPaths and MonkeyInfo) and merges it into the loader's WebProject in finish. get keeps one
 * relocator per loader in the loader's data, so every object read in that load feeds the same
 * instance. finish works in a fixed order: path trees are attached and given new project ids, with
 * each old id saved on its item. Handles are then relinked by old id, the first MonkeyInfo is
 * kept, and MonkeyPaths indices are remapped into the project's path data. If the loader holds no
 * project, everything is dropped.
 */
package webtool.project;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.file.Load;
import webtool.file.Loader;
import webtool.monkey.MonkeyInfo;
import webtool.monkey.MonkeyPaths;
import webtool.monkey.MonkeyProfile;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemHandle;
import webtool.path.PathData;
import webtool.site.AuxInteger;
import webtool.site.WebSite;

/**
 * A Path relocator is deserialized through the general file loader,
 * and dumps information loaded from a session or project file
 * into the project as it is being deserialized. Handles project registration
 * and id assignments.
 */
public class PathRelocator implements Load
{
    private static final String STR_NO_LOADER_AVAILABLE =
        WebtoolConstants.get( "no.loader.available.for");

    private static final String NL_PATH_RELOCATOR_ID = "PathRelocator.id";

    private static final String NL_WEBTOOL_PROJECT_PATH_RELOCATOR =
        "webtool.project.PathRelocator";

    private static final String NL_WEB_PROJECT = "WebProject";

    private static final String NL_CANNOT_MOVE_PATHS =
        "Cannot move paths to project";

    private static final String NL_UNABLE_REPAIR_BROWSER_ITEM_HANDLE =
        "Unable to repair BrowserItemHandle";

    private static final String NL_CANNOT_RESTORE_MONKEY_PATHS =
        "Cannot restore MonkeyPaths";

    private static final String NL_HALF_RESOLVED_MONKEY_PATHS =
        "Half-resolved MonkeyPaths!";

    private static final String NL_CANNOT_CONNECT_PATH =
        "Cannot connect path";

    /**
     * Same text as the key that fixIds writes and fix reads for an item's pre-load id.
     */
    public static final String ID = "PathRelocator.id";
    
    /**
     * The handles refer to items by the ids they had before loading. This stays null until the
     * first add, and finish skips it when null.
     */
    Vector handles;
    
    /**
     * Vector<WebSite, PathData>
     */
    Vector paths;
    
    /**
     * Vector<WebSite, MonkeyPaths>
     */
    Vector mpaths;
    
    /**
     * Only the MonkeyInfo objects are kept; add ignores the site argument.
     */
    Vector info;

    /**
     * @return the PathRelocator registered with the current loader,
     * creating and registering one if needed
     */
    public static PathRelocator get() throws IOException
    {
        // Without a Loader feature there is nothing to attach to, so an IOException is thrown
        // instead.
        Loader loader = AppFeatureProvider.getAppFeature(Loader.class);
        
        if( loader == null)
            throw new IOException( STR_NO_LOADER_AVAILABLE);
        
        // The first call in a load creates the relocator, registers it with loader.add and stores
        // it under the class-name key. Later calls get that same instance back.
        PathRelocator pr = (PathRelocator) loader.getData(
            NL_WEBTOOL_PROJECT_PATH_RELOCATOR);
        
        if( pr == null)
        {
            pr = new PathRelocator();
            loader.add( pr);
            loader.putData( NL_WEBTOOL_PROJECT_PATH_RELOCATOR, pr);
        }
        
        return pr;
    }
    
    /**
     * Adds a bare handle. 
     */
    public void add( BrowserItemHandle handle)
    {
        // The vectors are created lazily, so each stays null when nothing of its kind was loaded.
        if( handles == null)
            handles = new Vector();
            
        handles.add( handle);
    }
    
    public void add( WebSite site, PathData data)
    {
        if( paths == null)
            paths = new Vector();

        // Site and data go in as a consecutive pair. finish reads two elements per step, so these
        // two adds must stay together.
        paths.add( site);
        paths.add( data);
    }
    
    public void add( WebSite site, MonkeyPaths path)
    {
        if( mpaths == null)
            mpaths = new Vector();
            
        mpaths.add( site);
        mpaths.add( path);
    }
    
    public void add( WebSite site, MonkeyInfo minfo)
    {
        if( info == null)
            info = new Vector();
            
        info.add( minfo);
    }
    
    /**
     * Relinks a sub tree, storing each item's old id in the browser item
     * and giving it a new unique id from the project.
     */
    void fixIds( WebProject project, BrowserItem bi)
    {
        // The old id is saved as an AuxInteger before it is overwritten, then children are
        // renumbered recursively, so the whole subtree gets project ids. For example, an item with
        // id 7 keeps 7 under the key and takes the next id from the project.
        bi.putData( NL_PATH_RELOCATOR_ID, new AuxInteger(bi.getUniqueId()));
        bi.setUniqueId( project.getUniqueId());
        Vector children = bi.getChildren();
        
        if( children != null)
        {
            Iterator it = children.iterator();

            while( it.hasNext())
                fixIds( project, (BrowserItem) it.next());
        }
    }
    
    /**
     * Depth-first search for the item whose saved old id equals the handle's id. A match relinks
     * the handle to that item and returns true, which stops the search. An item with no saved id
     * is only descended into, so fixIds must run first; finish keeps that order.
     */
    boolean fix( BrowserItemHandle handle, BrowserItem bi)
    {
        AuxInteger i = (AuxInteger) bi.getData( NL_PATH_RELOCATOR_ID);
        
        if( i != null)
        {
            int id = i.getValue();

            // For example, a handle holding id 7 is matched to the item that had id 7 before
            // fixIds renumbered it.
            if( id == handle.getUniqueId())
            {
                handle.setUniqueID( bi);
                return true;
            }
        }
        
        Vector children = bi.getChildren();
        
        if( children != null)
        {
            Iterator it = children.iterator();
            
            while( it.hasNext())
                if( fix( handle, (BrowserItem) it.next()))
                    return true;
        }
        
        return false;
    }
    
    public void finish( Loader loader)
    {
        // the WebProject must be available, otherwise the data is dropped
        
        WebProject project = (WebProject) loader.getData( NL_WEB_PROJECT);
        
        // Without a project, nothing gathered is imported; the firewall log entry is the only
        // trace.
        if( project == null)
        {
            AppLogger.firewall( NL_CANNOT_MOVE_PATHS);
            return;
        }
            
        // import the pathdata
            
        if( paths != null)
        {
            for( Iterator it = paths.iterator(); it.hasNext(); )
            {
                WebSite site = (WebSite) it.next();
                PathData data = (PathData) it.next();  
                                      
                // The first PathData becomes the project's own and is renumbered in place. Each
                // later one has its roots renumbered and then appended. The site is read only to
                // keep the pairing.
                if( project.pathData == null)
                {                               
                    project.pathData = data;
                    
                    for( Iterator it2 = data.getRoots(); it2.hasNext(); )
                        fixIds( project, (BrowserItem) it2.next());
                }
                else
                {
                    for( Iterator it2 = data.getRoots(); it2.hasNext(); )
                    {
                        BrowserItem bi = (BrowserItem) it2.next();
                        fixIds( project, bi);
                        project.pathData.add( bi);
                    }
                }

            }
        }
        
        if( handles != null)
        {    
            for( Iterator it = handles.iterator(); it.hasNext(); )
            {
                BrowserItemHandle handle = (BrowserItemHandle) it.next();
                	
                // Link to the Project

                handle.setProjectID( project.getProjectID());
                                
                boolean fixed = false;
                
                if( paths != null)
                { 
                    // Only the PathData of sites with the handle's name are searched. The break
                    // ends the search of that site's roots, but the remaining pairs are still
                    // visited.
                    String sitename = handle.getSiteName();
                
                    for( Iterator it2 = paths.iterator(); it2.hasNext(); )
                    {
                        WebSite site = (WebSite) it2.next();
                        PathData pd = (PathData) it2.next();                                
                        
                        if( site.getName().equals( sitename))
                        {
                            for( Iterator it3 = pd.getRoots(); it3.hasNext(); )
                            {
                                BrowserItem b = (BrowserItem) it3.next();
                               
                                if( fix( handle, b))
                                {
                                    fixed = true;
                                    break;
                                }

                            }
                        }
                    }
                }
                    
                // An unmatched handle is logged and keeps its old id.
                if( !fixed)
                    AppLogger.firewall( NL_UNABLE_REPAIR_BROWSER_ITEM_HANDLE);
            }
        }
        
        // keep the project's MonkeyInfo, or take the first loaded one
        
        if( info != null)
        {
            // A loaded MonkeyInfo is installed only when the project has none. Once one is set,
            // every later one, and every one if the project already had its own, is ignored.
            for( Iterator it = info.iterator(); it.hasNext(); )
            {
                MonkeyInfo m = (MonkeyInfo) it.next();
                MonkeyInfo p = (MonkeyInfo)
                        project.getProjectData( "MonkeyInfo");
                
                if( p == null)
                    project.putProjectData( "MonkeyInfo", m);
            }
        }
        
        // Now we can install the MonkeyPaths, either as the project's
        // paths or merged into the existing ones.

        if( mpaths != null)
        {            
            for( Iterator it = mpaths.iterator(); it.hasNext(); )
            {    
                WebSite site = (WebSite) it.next();
                MonkeyPaths mp = (MonkeyPaths) it.next();  
                PathData pd = null;
                
                // The PathData is found by the identity (==) of its WebSite object, not by name,
                // stepping over the data element of each pair that does not match.
                for( Iterator it2 = paths.iterator(); it2.hasNext(); )
                {
                    WebSite ws = (WebSite) it2.next();
                    
                    if( ws == site)
                    {
                        pd = (PathData) it2.next();                                
                        break;
                    }
                    else // skip
                        it2.next();
                }
                
                // With no paired PathData, this MonkeyPaths is logged and skipped, and is not
                // installed.
                if( pd == null)
                   AppLogger.firewall( NL_CANNOT_RESTORE_MONKEY_PATHS);
                else
                {
                    // remap the path indices into the project's path data

                    for( Iterator it2 = mp.iterator(); it2.hasNext(); )
                    {
                        Map.Entry entry = (Map.Entry) it2.next();
                        // A profile key is logged, but its entry is still remapped below.
                        if( entry.getKey() instanceof MonkeyProfile)
                        {
                            // a profile key means the paths are only
                            // partly resolved

                            AppLogger.firewall( NL_HALF_RESOLVED_MONKEY_PATHS);
                        }

                        // The first element of each row is an index into the site's PathData. It
                        // is rewritten in place to the index of the same item in the project's
                        // pathData; for example, an item at 0 that was appended after one existing
                        // root becomes 1.
                        int[][] data = (int[][]) entry.getValue();

                        for( int i=0; i < data.length; i++)
                        {
                            BrowserItem b = pd.elementAt(data[i][0]);
                            data[i][0] = project.pathData.indexOf( b);

                            // indexOf gives -1 when the item is not in the project's data; that
                            // value stays in the row and is logged.
                            if( data[i][0] < 0)
                                AppLogger.firewall( NL_CANNOT_CONNECT_PATH);
                        }

                       
                    }
                    
                    // The first MonkeyPaths becomes the project's, and later ones are merged into
                    // it with add.
                    MonkeyPaths p = (MonkeyPaths)
                        project.getProjectData( "MonkeyPaths");

                    if( project.getProjectData( "MonkeyPaths") == null)
                         project.putProjectData( "MonkeyPaths", mp);
                    else
                         p.add( mp);
                }
            }
        }
    }
}
