/*
 * JUnit tests that open a site file and a project file through TestApp and check the project the
 * relocator built. They check the number of root paths, the total item count from the recursive
 * getSize helpers, the MonkeyInfo profiles and scenarios, and that MonkeyPaths still resolve to
 * browser items for a named profile. setUp starts a fresh TestApp for each test and tearDown exits
 * it, so no project state passes between tests.
 */
package webtool.project;

import com.ellelia.test.TestCase;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.monkey.MonkeyInfo;
import webtool.monkey.MonkeyPaths;
import webtool.monkey.MonkeyProfile;
import webtool.monkey.Scenario;
import webtool.path.BrowserItem;
import webtool.path.PathData;

/**
 * JUnit test for the PathRelocator, currently testing it through the full
 * loading process of a site into a project.
 */
public class PathRelocatorTest extends TestCase
{
    TestApp app;

    public PathRelocatorTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
        app.exit();
        app = null;
    }

    /**
     * Adds up the subtree sizes of all roots. For example, one root with two leaf children gives 1
     * + 1 + 1 = 3.
     */
    protected int getSize( PathData data)
    {
        int ct = 0;

        for( Iterator it = data.getRoots(); it.hasNext(); )
            ct += getSize((BrowserItem) it.next());

        return ct;
    }
    
    /**
     * Counts the item itself plus all its descendants, recursing into children; a leaf counts as
     * 1.
     */
    protected int getSize( BrowserItem item)
    {
        int ct = 1;

        Vector children = item.getChildren();

        if( children != null)
        {
            for( Iterator it = children.iterator(); it.hasNext(); )
                ct += getSize( (BrowserItem) it.next());

            return ct;
        }

        return ct;
    }
    
    // TEST CASES /////////////////////////////////////////////////////////////

    public void testSiteToProject() throws Exception
    {
        // The site file is expected to give one root path tree holding 3 items in all.
        app.openProject(getFile("test.site"));
        WebProject project = app.getProject();

        PathData data = project.getPathData( false);

        assertNotNull( data);

        assertEquals( 1, data.size());
        assertEquals( 3, getSize( data));

        MonkeyProfile pathUser = null;

        MonkeyInfo info = (MonkeyInfo)
            project.getProjectData( "MonkeyInfo");

        assertNotNull( info);
        
        if( info == null) 
            return;

        // Each profile must have one of two expected names, or the test fails. The "Path User"
        // profile is kept for the MonkeyPaths check at the end, and stays null if it is absent.
        for( Enumeration enumr = info.getProfiles(); enumr.hasMoreElements();)
        {
            MonkeyProfile p = (MonkeyProfile) enumr.nextElement();

            if( p.getName().equals( "Random User"))
                ;
            else if( p.getName().equals( "Path User"))
                pathUser = p;
            else
                fail();
        }

        // Exactly two profiles, which together with the name check means each expected name
        // appears once.
        assertEquals( 2, info.getProfilesCount());

        Vector s = info.getScenarios();
        // Exactly two scenarios, each with one of the expected names.
        assertEquals( 2, s.size());

        for( Iterator it = s.iterator(); it.hasNext(); )
        {
            Scenario scenario = (Scenario) it.next();

            if( scenario.getName().equals( "Default Scenario"))
                ;
            else if( scenario.getName().equals( "Bob"))
                ;
            else
                fail();
        }

        MonkeyPaths paths = (MonkeyPaths)
            project.getProjectData( "MonkeyPaths");

        assertNotNull( paths);

        // now lets run our sites and make sure the paths, profile & scenario
        // are all intact.

        Vector v = paths.add( null, pathUser);
        // Resolving the paths for the kept profile must give one browser item, which shows the
        // remapped indices still point into the project's data.
        assertEquals( 1, v.size());
    }

    public void testMultiSite() throws Exception
    {
        // The project file holds two sites, so two roots and 4 items in all are expected after
        // merging.
        app.openProject(getFile("test.wkj"));
        WebProject project = app.getProject();

        PathData data = project.getPathData(false);
        assertNotNull(data);

        assertEquals(2, data.size());
        assertEquals(4, getSize(data));

        MonkeyProfile pathUser = null;

        MonkeyInfo info = (MonkeyInfo) 
            project.getProjectData( "MonkeyInfo");
            
        assertNotNull( info);
        
        for( Enumeration enumr = info.getProfiles(); enumr.hasMoreElements();)
        {
            MonkeyProfile p = (MonkeyProfile) enumr.nextElement();

            if( p.getName().equals( "Default User"))
                ;
            else if( p.getName().equals( "Project"))
                pathUser = p;
            else
                fail();
        }

        assertEquals( 2, info.getProfilesCount());

        Vector s = info.getScenarios();
        assertEquals( 2, s.size());

        for( Iterator it = s.iterator(); it.hasNext(); )
        {
            Scenario scenario = (Scenario) it.next();

            if( scenario.getName().equals( "Default Scenario"))
                ;
            else if( scenario.getName().equals( "Wilma"))
                ;
            else
                fail();
        }

        MonkeyPaths paths = (MonkeyPaths)
            project.getProjectData( "MonkeyPaths");

        assertNotNull( paths);

        // now lets run our sites and make sure the paths, profile & scenario
        // are all intact.

        Vector v = paths.add( null, pathUser);

        // Two items are expected, in this order, so both sites' remapped indices are checked
        // against the merged path data.
        assertEquals( 2, v.size());
        
        BrowserItem b = (BrowserItem) v.elementAt(0);
        assertEquals( "./page2.html", b.toString());
    
        b = (BrowserItem) v.elementAt(1);
        assertEquals( "./index.html", b.toString());
    } 
    
    public void testCollision() throws Exception
    {
        // Passes as long as opening the multi-site project throws nothing; nothing further is
        // asserted.
        app.openProject(getFile("test.wkj"));
    }
    
    /**
     * Builds the suite from every test method in this class for a JUnit runner.
     */
    public static Test suite() {
        return new TestSuite(PathRelocatorTest.class);
    }

    public static void main(String[] args) {
        // Runs this class through the start helper of the shared TestCase base.
        start(PathRelocatorTest.class, args);
    }
}
