/*
 * Tests for method tools. setUp starts a TestApp for each test and tearDown exits it. testReport
 * opens a project, runs its "Method" test, expects it to fail, and expects exactly one error in
 * the result window with the message "this is a report". testExpectedArgs loads a suite file and
 * checks the expected-args type of its first tool's method tool.
 */
package webtool.scripting;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;

import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;
import webtool.project.WebProject;
import webtool.test.Test;
import webtool.test.TestOpenUtil;
import webtool.test.TestSuite;
import webtool.test.ToolTest;

public class MethodToolTest extends TestCase {
    private TestApp app;

    public MethodToolTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception {
        app.exit();
        app = null;
        super.tearDown();
    }

    public void testReport() throws Throwable {
        app.openProject(getFile("test.wkj")); //$NON-NLS-1$
        
        WebProject prj = app.getProject();
        assertNotNull(prj);
                
        TestSuite ts = prj.getTests(false);

        Test test = ts.getTest("Method");
        assertNotNull(test);
        
        // The test must return false because the method tool reported an error during the run.
        assertFalse("Extension tool did not fail after reporting an error", test.run(null, null, 0)); //$NON-NLS-1$
        
        ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        // The result window is looked up by the top test suite that owns the test.
        ErrorView view = (ErrorView)manager.getWindow(test.getTopTestSuite());
        
        Vector errors = view.getContexts();
        // Exactly one error context is expected, namely the one the method reported.
        assertEquals(1, errors.size());
        
        ErrorContext error = (ErrorContext)errors.firstElement();
        assertTrue("Did not see the expected error message", "this is a report".equals(error.getMessage())); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    public void testExpectedArgs() throws Throwable {
        TestSuite testSuite = (TestSuite)TestOpenUtil.load(
                new BaseFile(getFile("test.tst")), null);               //$NON-NLS-1$
        
        assertNotNull(testSuite);
        
        ToolTest toolTest = (ToolTest)testSuite.getTest(0);
        MethodTool methodTool = (MethodTool)toolTest.getTool();
        // The method tool loaded from the file must carry ExpectedArgsExtensionTool as its
        // expected arguments.
        assertTrue(methodTool.getExpectedArgs() instanceof ExpectedArgsExtensionTool);
    }
}
