package webtool.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;

/**
 * Tester for <code>ContextReconstructor</code>.
 * @see ContextReconstructor
 */
public class ContextReconstructorTest extends TestCase {

    /**
     * The test <code>TestApp</code>.
     */
    TestApp app;

    /**
     * Constructor.
     * @param name name of this test
     */
    public ContextReconstructorTest(String name) {
        super(name);
    }

    /**
     * Automatically executed before each test.
     * @throws java.lang.Exception if setup fails.
     */
    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    /**
     * Automatically executed after each test, even when test fails.
     * @throws Exception if tearDown fails.
     */
    protected void tearDown() throws Exception {
        super.tearDown();
        app.exit();
        app = null;
    }

    /**
     * Test method for 'webtool.html.ContextReconstructor.strip()'
     * @throws Exception if test fails.
     */
    public void testStrip() throws Exception {
        final String[] body = new String[1];
        // The timeout makes the test fail rather than hang if strip's loop never ends.
        runWithTimeout(new Runnable() {
            public void run() {
                // A valueless "onfocus" followed by a quoted one. Both must be removed, together
                // with the space before them.
                BeginAnchor tag = new BeginAnchor(null, "<a onfocus onfocus=\"javascript:onClick()\"", 0, 0);
                ContextReconstructor.strip(tag, "onfocus");
                body[0] = tag.getBody();
            }
        }, 200);
        // Only the tag name is left after both attributes are stripped.
        assertEquals("<a", body[0]);
    }

    /**
     * Create a <code>junit.framework.Test</code> from the class.
     * @return a <code>Test</code> constructed from this class.
     */
    public static Test suite() {
        return new TestSuite(ContextReconstructorTest.class);
    }
    
    /**
     * Run a text based TestRunner.
     * @param  args    The command line arguments. 
     */
    public static void main(String[] args) {
        start(ContextReconstructorTest.class, args);
    }
}
