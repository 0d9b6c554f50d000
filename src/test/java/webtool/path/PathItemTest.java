/*
 * Checks that path data survives loading a saved project file. In one file, a form-test child
 * keeps its test name and form and has no path items. In the other, a handle on a path item shows
 * the same display string as the item. Each test opens its project in a fresh TestApp, which
 * tearDown exits.
 */
package webtool.path;

import com.ellelia.test.TestCase;

import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

public class PathItemTest
    extends TestCase
{
    TestApp app;

    public PathItemTest(String name)
    {
        super(name);
    }

    protected void setUp()
        throws Exception
    {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown()
        throws Exception
    {
        super.tearDown();
        app.exit();
        app = null;
    }

    public void testSerialization()
        throws Exception
    {
        app.openProject(getFile("v6.site"));
        PathData data = app.getProject().getPathData(false);
        // Assumes the file has at least one root; otherwise next() would throw.
        Iterator it = data.getRoots();
        BrowserItem item = (BrowserItem)it.next();
        BrowserItem child = item.getChildren().elementAt(0);
        assertTrue(child.isFormTest());
        assertEquals("Test-1",child.getTestName());
        assertNotNull(child.getForm());
        PathItem[] pi = child.getPathItems();
        // A form-test child is expected to carry no path items, so the array is null rather than
        // empty.
        assertNull(pi);
    }
    
    public void testToadSerialization()
        throws Throwable
    {
        app.openProject(getTestFile("toad.site"));
        PathData data = app.getProject().getPathData(false);
        Iterator it = data.getRoots();
        BrowserItem item = (BrowserItem)it.next();
        // Uses the second child, which must exist and must have at least one path item.
        BrowserItem child = item.getChildren().get(1);
        PathItem pi = child.getPathItems()[0];
        PathItemHandle handle = new PathItemHandle(pi);
        assertEquals(handle.displayString(),pi.displayString());
    }
    public static Test suite()
    {
        return new TestSuite(PathItemTest.class);
    }

    public static void main(String[] args)
    {
        start(PathItemTest.class, args);
    }
}
