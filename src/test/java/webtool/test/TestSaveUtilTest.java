/*
 * Loads two test files through TestOpenUtil and saves each back to its own file with a plain save,
 * passing if nothing throws. setUp starts a TestApp for each test method and tearDown exits it.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.BaseLocation;

import java.io.IOException;

import webtool.app.TestApp;

public class TestSaveUtilTest extends TestCase
{
    private static final String NL_TST_FILE = "test.tst";
    private static final String NL_XTST_FILE = "xtest.tst";

    private TestApp app;
    
    public TestSaveUtilTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        app.exit();
    }
    
    public void testSaveSoapClientWithScriptedParamValues() throws Exception {
        saveTestSuite(new BaseFile(getFile(NL_TST_FILE)));
        saveTestSuite(new BaseFile(getFile(NL_XTST_FILE)));
    }

    private void saveTestSuite(BaseLocation tstFile) throws IOException, InterruptedException,
            ClassNotFoundException {
        TestSuite suite = null;
        try {
            suite = (TestSuite) TestOpenUtil.load(tstFile, null);
            // A plain save writes the format chosen by the preference, which may not be the format
            // the file was loaded from.
            TestSaveUtil.save(suite, false);
        } finally {
            // The suite is closed even when loading partly fails or the save throws.
            if (suite != null) {
                suite.close();
            }
        }
    }    

    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(TestSaveUtilTest.class);
    }
}
