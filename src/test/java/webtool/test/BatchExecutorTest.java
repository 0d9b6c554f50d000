/*
 * Loads a saved test project from the build root through the test plug-in and runs it in batch
 * mode with the "Run Tests" tool, expecting the run to report success. The soap field is turned on
 * around the test body so that needsSOAP returns true while it runs.
 */
package webtool.test;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;

import java.io.File;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;

/**
 * Tests executing a Test in Batch Mode
 * 
 */
public class BatchExecutorTest extends TestCase {
    private boolean soap;
    

    public BatchExecutorTest(String name) {
        super(name);
    }

    /**
     * Method for testing the BatchExecutor
     */
    public void testWritableWithLoadTestOptions() throws Throwable {
        // Set before the app is set up, so needsSOAP already returns true at that point.
        soap = true;
        TestApp app = TestApp.setUp(this);
        File project = new File(FileUtil.findBLDROOT(), 
                "tests" + File.separator + "soaptest" + File.separator +
                "DataSource" + File.separator + "tests" + File.separator +
                "PR69748_Writable_DS_With_Use_Row_Once.tst");
        
        TestPlugIn plugin = (TestPlugIn) App.getAppPlugIn(TestPlugIn.class);
        Test theTest = plugin.getTest(new BaseFile(project));
        Tool theTool = WebtoolApp.getWebtoolApp().getTool("Run Tests");
        Context theAppContext = WebtoolApp.getAppContext();
        // The boolean result of BatchExecutor.apply is what decides pass or fail.
        boolean didPass = BatchExecutor.apply(theTool, theTest, 
                true, true, theAppContext, null, null, false, false);
        assertEquals("Test Should Pass(BatchExecutor.apply should return true)",    
                true, didPass);
        app.exit();
        app = null;
        soap = false;
    }

    /**
     * The field starts false, so needsSOAP returns false whenever the test body is not running.
     */
    public boolean needsSOAP() {
        // just testing with soap
        return soap;
    }


    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(BatchExecutorTest.class);
    }
    
    public static void main(String[] args) {
        start(BatchExecutorTest.class, args);
    }
}
