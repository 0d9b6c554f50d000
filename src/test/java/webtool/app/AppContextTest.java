package webtool.app;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Tester for AppContext class.
 *
 */
public class AppContextTest extends TestCase {
    private static final String APPLICATION = WebtoolConstants.get("application");
    private static final String NL_MONROVIA = "Monrovia";
    private static final String NL_CITY = "city";
    private static final String NL_KEY = "key";
    private static final String NL_VALUE = "value";

    /**
     * Creates a new AppContextTest.
     *
     * @param name the name of the test
     */
    public AppContextTest(String name) {
        super(name);
    }

    /**
     * Sets up the initial configuration for run.
     *
     * @exception Exception if an error occurs
     */
    public void setUp() throws Exception {
        super.setUp();
        // The application must be set up before App.getAppContext is used.
        TestApp.setUp(this);
    }

    /**
     * Shuts down the configuration for run.
     *
     * @exception Exception if an error occurs
     */
    public void tearDown() throws Exception {
        super.tearDown();
        // The application exits after each test, so the next setUp starts fresh.
        App.getApp().exit();
    }

    /**
     * Tests the serialization of a AppContext.
     *
     * @exception Exception if an error occurs
     */
    public void testSerialization() throws Exception {
        AppContext context = new AppContext();
        context.put(NL_CITY, NL_MONROVIA);
        // The round-trip copy compares equal because equals looks only at the map.
        assertEquals(context, CopyUtil.copy(context));
    }

    /**
     * Tests the AppContext.
     *
     * @exception Exception if an error occurs
     */
    public void testContext() {
        Context context = App.getAppContext();
        context.put(NL_KEY, NL_VALUE);
        assertEquals(context.get(NL_KEY), NL_VALUE);

        // clear removes every entry, so the earlier key must be gone.
        context.clear();
        assertNull(context.get(NL_KEY));

        assertEquals(context.getContextType(), APPLICATION);
    }

    /**
     * @see junit.framework.TestCase#suite
     */
    public static Test suite() {
        return new TestSuite(AppContextTest.class);
    }

    /**
     * Runs this unit test.
     *
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        TestRunner.run(suite());
    }
}
