/*
 * Loads a stored test file from the build root's soaptest folder with the app console shown, waits
 * one second and asserts that TestSaveUtil does not consider the loaded test dirty.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;

import webtool.app.TestApp;

/**
 * Checks that a test file is not reported as modified right after it has been loaded.
 */
public class SavePromptTest extends TestCase {
    private TestApp app;

    public SavePromptTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        // Each test method gets a fresh TestApp, which tearDown exits and drops.
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        app.exit();
        app = null;
    }

    public void testIsDirtyFalse() throws Exception {
        app.setShowConsole(true);
        try {
            File file = new File(
                    FileUtil.findBLDROOT() + File.separator +
                    "tests" + File.separator + "soaptest" + File.separator + "PR59585_SavePromptTest.tst");
            Test test = TestOpenUtil.load(new BaseFile(file), null);
            // The pause lets any change made shortly after loading take effect before the dirty
            // check.
            Thread.sleep(1000);
            assertFalse("The checksum should be unaltered after load().", TestSaveUtil.isDirty(test));
        }
        finally {
            // The console is hidden again even when loading or the assertion fails.
            app.setShowConsole(false);
        }
    }

    public boolean needsSOAP() {
        return true;
    }

    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(SavePromptTest.class);
    }

    public static void main(String[] args) {
        start(SavePromptTest.class, args);
    }
}
