/*
 * Checks that TestOpenUtil.load reports an unsupported file version when the same saved test file
 * is opened with no parent branch. One case expects UnsupportedVersion to be thrown directly, and
 * the other two expect it as the cause of an AssertionFailedExceptionError. Each case runs against
 * a fresh TestApp built in setUp and exited in tearDown.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.test.AssertionFailedExceptionError;
import com.ellelia.test.TestCase;
import com.ellelia.util.UnsupportedVersion;

import webtool.app.TestApp;

/**
 * Automated tests for <code>TestOpenUtil</code> file open failure handling.
 * 
 */

public class TestOpenUtilTest extends TestCase {

	private static final String NL_TST_FILE = "test.tst";

	private TestApp app;
	
	public TestOpenUtilTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// App.loggingExceptions is a static flag, so it is cleared again for every test after the
		// app is set up.
		app = TestApp.setUp(this);
		App.loggingExceptions = false;
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		app.exit();
	}

	public void testUnsupportedVersionTestSuite() throws Exception {
		UnsupportedVersion uv = null;
		BaseFile file = new BaseFile(getFile(NL_TST_FILE));
		// If load returns normally, uv stays null and the final assertion fails the test.
		try {
			TestOpenUtil.load(file, null);
		} catch (UnsupportedVersion e) {
			uv = e;
		}
		assertNotNull(uv);
	}

	public void testUnsupportedVersionSOAPClient() throws Exception {
		UnsupportedVersion uv = null;
		BaseFile file = new BaseFile(getFile(NL_TST_FILE));
		try {
			TestOpenUtil.load(file, null);
		} catch (AssertionFailedExceptionError e) {
			assertNotNull(e);
			assertNotNull(e.getCause());
			assertTrue(e.getCause() instanceof UnsupportedVersion);
			uv = (UnsupportedVersion) e.getCause();
		}
		assertNotNull(uv);
	}

	public void testUnsupportedVersionFormInput() throws Exception {
		UnsupportedVersion uv = null;
		BaseFile file = new BaseFile(getFile(NL_TST_FILE));
		try {
			TestOpenUtil.load(file, null);
		} catch (AssertionFailedExceptionError e) {
			assertNotNull(e);
			assertNotNull(e.getCause());
			assertTrue(e.getCause() instanceof UnsupportedVersion);
			uv = (UnsupportedVersion) e.getCause();
		}
		assertNotNull(uv);
	}

	/**
	 * Creates the test suite.
	 * @return	A test suite 
	 */
	public static junit.framework.Test suite() {
		return new junit.framework.TestSuite(TestOpenUtilTest.class);
	}

	/**
	 * Main program, used to invoke test case.
	 */
	public static void main(String[] args) {
		start(TestOpenUtilTest.class, args);
	}

}
