/*
 * JUnit tests that open or build a project, refresh a root, directory or manually added item
 * through WebItemLoader, and check the resulting children, file counts or logged messages. setUp
 * installs a TestURLOpener as the site URL opener override, and tearDown removes it and exits the
 * test application. Several tests clear the override first, so their requests do not go through
 * the test opener.
 */
package webtool.site;

import com.ellelia.file.Diff;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.util.VectorUtil;

import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;

public class WebItemLoaderTest extends TestCase
{
    TestApp app;
    TestURLOpener opener;
    
    public WebItemLoaderTest (String s)
    {
        super (s);
    }
    
    protected void setUp () throws Exception
    {
        super.setUp ();
        
        app = TestApp.setUp (this);
        opener = new TestURLOpener (this);
        SiteUtil.setURLOpenerOverride (opener);
    }
    
    protected void tearDown () throws Exception
    {
        super.tearDown ();
        
        SiteUtil.setURLOpenerOverride (null);
        app.exit ();
        app = null;
    }
    
    public void test16995 () throws Exception
    {
        app.openProject (getFile ("test.site"));
        
        WebProject project = app.getProject ();
        WebSite site = project.getSites ().next ();
        WebRoot root = site.getRoot ();
        
        // The static refresh runs synchronously here because the test is not on the Swing event
        // thread, so the children can be checked right after it returns.
        WebItemLoader.refresh (root);
        
        // # of links from root should be 4
        
        assertEquals (4, root.getChildren ().size ());
    }
    
    public void test16871 () throws Exception
    {
        // The mapping makes this URL open the other page; the test passes as long as refresh
        // completes without throwing.
        opener.addMapping ("http://linkhost.example/7%_SEE70", "http://linkhost.example/b.html");
        
        app.openProject (getFile ("test.site"));
        
        WebProject project = app.getProject ();
        WebSite site = project.getSites ().next ();
        WebRoot root = site.getRoot ();
        
        WebItemLoader.refresh (root);
    }
    
    public void testRefreshingDirectoryInNewProject () throws Exception
    {
        SiteUtil.setURLOpenerOverride (null);
        
        WebProject project = new WebProject ();
        String url = "http://scanhost.example:8080/test/scanningTests/testRefreshingWebItem/page1.html";
        
        WebSiteLoaderTest.doLoad (project, new Location (), url, 1, app);
        
        WebItem item = project.lookupItem (url);
        
        assertNotNull ("The item " + "page1.html" + " should exist", item);
        
        WebSite site1 = item.getSite ();
        
        // A depth-1 load of the page is expected to produce exactly two files.
        assertTrue ("There should be only two files", site1.getFileCount () == 2);
        
        WebItem dir = site1.findDirectory (
            "/test/scanningTests/testRefreshingWebItem/page1.html", false);
        
        WebItemLoader.refresh (dir);
        
        assertTrue ("There should still be only two files", site1.getFileCount () == 2);
        
        // Change page1.html to page1WithANewLink.html
        
        String newUrl = "http://scanhost.example:8080/test/scanningTests/testRefreshingWebItem/page1WithANewLink.html";
        
        // The second refresh is checked only when the old page existed and was replaced. The new
        // page is expected to add one file through its extra link.
        if (replaceItem (url, newUrl, project, site1))
        {
            WebItemLoader.refresh (dir);
            
            assertTrue ("There should still be three files now", site1.getFileCount () == 3);
        }
    }
    
    public void testRefreshingDirectoryInSavedProject () throws Exception
    {
        SiteUtil.setURLOpenerOverride (null);
        
        app.openProject (getFile ("project.wkj"));
        
        WebProject project = app.getProject ();
        WebSite site = project.lookup ("http://scanhost.example:8080/");
        
        assertNotNull (site);
        
        WebItem dir = site.findDirectory (
            "/test/scanningTests/testRefreshingWebItem/page1.html", false);
        
        assertNotNull (dir);
        
        WebItemLoader.refresh (dir);
        
        assertTrue ("There should be only two files", site.getFileCount () == 2);
        
        // Ensure that the output is as we expected
        
        String[] controls = Diff.lines (getFile ("results.txt"),
            PreferencesDependentUtil.getPreferencesEncoding (false));
        String[] current = VectorUtil.toStringArray (app.getMessages ());
        
        // Messages are trimmed before they are compared line by line with the expected results
        // file; a null difference list means they match.
        for (int i = 0; i < current.length; i++)
        {
            current[i] = current[i].trim ();
        }
        
        Vector differences = Diff.getDifferences (current, controls);
        
        assertNull ("There shouldn't be any difference", differences);
    }
    
    public void test56899 () throws Exception
    {
        SiteUtil.setURLOpenerOverride (null);
        
        WebProject project = new WebProject ();
        WebItem item;
        
        // Restricts scanning for the whole test host before the site and its items are created.
        project.getScanningOptions ().addRestriction ("http://scanhost.example:8080/*", true);
        
        WebSite site = new WebSite (project);
        
        project.add (site);
        
        Location loc = new Location ();
        
        loc.setURL ("http://scanhost.example:8080/test/index.html");
        loc.reduceToDomain ();
        
        site.setSource (loc);
        
        site.createRoot ();
        
        item = new WebOther (site.findDirectory ("/test/", true), "scanningTests");
        
        // The "manually added" mark makes doRefresh load the item even under the depth limit of 0
        // passed below, and the test checks that the item is still in the project afterwards.
        item.putData ("manually added", WebItem.PERSISTENT_TRUE);
        
        WebItemLoader loader = new WebItemLoader (project);
        
        loader.refresh (item, 0);
      
        item = project.lookupItem ("http://scanhost.example:8080/test/scanningTests");
        
        assertTrue ("Item should remain in project", item != null);
    }
    
    /**
     * Removes the old page, creates the new URL under the site root, and gives it the old depth
     * and a persistent "anchor" mark. Returns false, and changes nothing, when the old page cannot
     * be found.
     */
    private boolean replaceItem (String oldUrl, String newUrl, WebProject project, WebSite site)
        throws Exception
    {
        WebItem item = project.lookupItem (oldUrl);
        
        if (item != null)
        {
            int itemDepth = item.getDepth ();
            
            item.remove ();
            
            item = project.lookupItem (oldUrl);
            
            assertNull ("Item should have been removed", item);
            
            SiteLookupResult slr = new SiteLookupResult (app.getProject ());
            
            slr.createIfNecessary (site.getRoot (), site.getRoot (), newUrl, false);
            
            item = project.lookupItem (newUrl);
            
            assertNotNull ("Item should have been added", item);
            
            item.setDepth (itemDepth, null);
            
            item.putData ("anchor", WebItem.PERSISTENT_TRUE);
            
            return true;
        }
        
        return false;
    }
    
    public static Test suite ()
    {
        return new TestSuite (WebItemLoaderTest.class);
    }
    
    public static void main (String[] args)
    {
        start (WebItemLoaderTest.class, args);
    }
}
