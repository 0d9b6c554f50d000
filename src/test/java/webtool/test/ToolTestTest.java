/*
 * JUnit tests for ToolTest, each run against a fresh TestApp that setUp creates and tearDown
 * exits. One test checks which input wrappers count as carrying a path item. Another runs a
 * project's tests and waits for an error window reporting a test that did not run. A third writes
 * a suite to bytes and reads it back to check that tool references survive.
 */
package webtool.test;

import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolReference;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;
import webtool.packet.TextUsable;
import webtool.path.BrowserItem;
import webtool.path.PathData;
import webtool.path.PathItem;
import webtool.project.WebProject;
import webtool.site.StaticItem;
import webtool.site.WebOther;
import webtool.site.WebSite;
import webtool.tool.BrowserTool;
import webtool.tool.InputUsable;
import webtool.tool.WebtoolInputAdaptor;
import webtool.xml.XMLValidator;

public class ToolTestTest extends TestCase {

    /**
     * Created anew for each test in setUp and set to null in tearDown after exit, so no
     * application state carries over between tests.
     */
    private TestApp app;

    public ToolTestTest(String name) {
        super(name);
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        app.exit();
        app = null;
    }

    /**
     * Inputs with no browser path report false. Only a WebtoolInputAdaptor built from a
     * BrowserItem holding a PathItem reports true, whether used directly or wrapped in an
     * InputUsable.
     */
    public void testHasPathItem() {
        assertTrue(ToolTest.hasPathItem(new PathItem()));
        assertTrue(!ToolTest.hasPathItem(new TextUsable()));
        assertTrue(!ToolTest.hasPathItem(new InputUsable()));
        assertTrue(!ToolTest.hasPathItem(new WebtoolInputAdaptor(new File("test"))));
        assertTrue(!ToolTest.hasPathItem(new InputUsable(new WebtoolInputAdaptor(new File("test")))));

        // The site gets a root and the project becomes active, so the PathItem built below can
        // point at a static item under that root.
        WebProject project = new WebProject();
        WebSite site = new WebSite(project);
        site.createRoot();
        project.add(site);
        PathData pathData = project.getPathData(true);
        app.setActiveProject(project);

        BrowserItem bi = new BrowserItem(project);
        pathData.add(bi);
        StaticItem si = new WebOther(site.getRoot(), "bob");
        bi.add(new PathItem(bi, si));

        // The same adaptor is checked bare and inside an InputUsable, so the check has to see
        // through the wrapper.
        WebtoolInputAdaptor wi = new WebtoolInputAdaptor(bi);
        assertTrue(ToolTest.hasPathItem(wi));
        assertTrue(ToolTest.hasPathItem(new InputUsable(wi)));
    }

    /**
     * Opens the sample project and runs its tests. It then expects an error window for the
     * "Missing Tool" suite whose first error carries the not-ready message.
     */
    public void testMissingTool() throws Exception {
        app.openProject(getFile("test.wkj"));
        WebProject project = app.getProject();
        assertNotNull(project);

        project.runTest();

        ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        assertNotNull(manager);

        ErrorView errView = null;
        long startTime = System.currentTimeMillis();
        // Polls every 100 ms for up to 10L * 1000L = 10000 ms, since the window may not exist yet
        // when runTest returns.
        do {
            errView = (ErrorView) manager.lookupResultWindow("Errors for Test Suite: Missing Tool");
            Thread.sleep(100);
        } while (errView == null && System.currentTimeMillis() - startTime < 10L * 1000L);

        // On timeout, the failure names every window the manager holds, for example "Unable to
        // find ResultWindow: Windows in ResultWindowManager: A, B, ". If the manager holds none,
        // it says so.
        if (errView == null) {
            String msg = "Unable to find ResultWindow: ";
            int size = manager.size();
            if (size > 0) {
                msg += "Windows in ResultWindowManager: ";

                Iterator<ResultWindow> it = manager.getNamedObjects();

                while (it.hasNext()) {
                    ResultWindow window = it.next();
                    msg += window.getName() + ", ";
                }
            } else {
                msg += "ResultWindowManager had no ResultWindows.";
            }

            this.fail(msg);
        }

        // Only the first error is checked. It must match the localized text looked up through
        // TestConstants.
        ErrorContext error = errView.getError(0);
        assertNotNull("error was null", error);
        assertEquals(error.getMessage(), TestConstants.get("test.was.not.ready.and.did.not.run"));
    }

    public void testGlobalTestSuiteReference() throws Throwable {
        // This test checks to be sure references to Tools within one test
        // suite load properly.
        TestSuite suite = new TestSuite();
        // Add a Tool to the suite
        Tool browse = new BrowserTool();
        suite.addTool(browse);
        // Add a reference to the tool to the suite
        ToolReference ref = new ToolReference(browse);
        ToolTest test = new ToolTest(ref, suite);
        suite.addTest(test);
        // Create a validator whose output is a reference to the same Tool we put into the suite
        XMLValidator validator = new XMLValidator();
        validator.addOutput(new ToolReference(browse));
        ToolTest test2 = new ToolTest(validator, suite);
        suite.addTest(test2);

        // The suite is written to an in-memory buffer, and the stream is closed in finally before
        // its bytes are read back below.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectSerializationOutputStream osos = new ObjectSerializationOutputStream(baos);
        try {
            suite.writeOn(osos);
        } finally {
            osos.close();
        }

        TestSuite readInSuite = null;

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ObjectSerializationInputStream osis = new ObjectSerializationInputStream(bais);

        try {
            // Reads with a null second argument, so this round trip uses no extra loading context.
            readInSuite = (TestSuite) TestSuite.readFrom(osis, null);
        } finally {
            osis.close();
        }

        assertNotNull("Suite was not read in properly", readInSuite);

        Vector<Test> children = readInSuite.getTests();
        // Both tests must come back in order. The first keeps its ToolReference, and the
        // validator's output is still a ToolReference after reading.
        assertEquals(2, children.size());

        ToolTest child = (ToolTest) children.elementAt(0);
        Tool childTool = child.getTool();
        assertTrue("Expected ToolReference", childTool instanceof ToolReference);

        ToolTest child2 = (ToolTest) children.elementAt(1);
        Tool child2Tool = child2.getTool();
        assertTrue("Expected XMLValidator", child2Tool instanceof XMLValidator);
        Iterator<Tool> it = ((XMLValidator) child2Tool).getOutputs();
        assertTrue("Expected one output", it.hasNext());
        assertTrue("Expected ToolReference for output tool", it.next() instanceof ToolReference);
    }

    /**
     * Builds a JUnit suite from every test method of this class, and main hands args to start for
     * running it directly.
     */
    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(ToolTestTest.class);
    }

    public static void main(String[] args) {
        start(ToolTestTest.class, args);
    }

}
