/*
 * Tests reading form tests back into a Form, inside a TestApp that setUp builds and tearDown
 * exits, with SiteUtil's URL opener replaced by a TestURLOpener. testImport checks the returned
 * lists and the form's test count for XML, CSV and an invalid file. The export/import helpers
 * write each recorded path test with FormTestWriter and compare what is read back.
 */
package webtool.form;

import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.monkey.MonkeyTest;
import webtool.path.BrowserItem;
import webtool.path.PathData;
import webtool.project.WebProject;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebRoot;
import webtool.site.WebSite;

public class FormTestReaderTest extends TestCase {
	// Fixture

	TestApp app;

	public FormTestReaderTest(String name) {
		super(name);
	}

	/**
	 * setUp installs the URL opener override and tearDown removes it, so later tests use
	 * SiteUtil's normal opener.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
		SiteUtil.setURLOpenerOverride(new TestURLOpener(this));
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		app.exit();
		app = null;
		SiteUtil.setURLOpenerOverride(null);
	}

	// Tests

	public void testFixture() {
		// fail() is called outside each try, because its AssertionFailedError would otherwise be
		// caught by the catch meant for the logger's own error.
		boolean delayFail = false;
		app.setSilent(true);
		try {
			// Under the test app, logging is expected to throw AssertionFailedError starting with
			// "Caught exception"; reaching the next line means capture is off.
			AppLogger.logException(new RuntimeException());
			delayFail = true;
		}
		catch (AssertionFailedError e) {
			String msg = e.getMessage();
			assertTrue(msg.startsWith("Caught exception"));
		}
		if (delayFail)
			fail("App.logException not being captured.");
		try {
			AppLogger.firewall("Test");
			delayFail = true;
		}
		catch (AssertionFailedError e) {
			String msg = e.getMessage();
			assertTrue(msg.startsWith("Firewall"));
		}
		if (delayFail)
			fail("App.firewall not being captured.");
		int before = app.getMessages().size(), after;
		AppLogger.showMessage("Test");
		after = app.getMessages().size();
		assertEquals("App.showMessage not being captured.", before + 1, after);
	}

	public void testImport() throws Exception {
		app.openProject(getFile("example.site"));
		WebProject project = app.getProject();
		WebSite site = project.elementAt(0);
		WebRoot root = site.getRoot();
		StaticItem item = root.lookup("form3.html");
		assertNotNull("item was null", item);
		FormData data = (FormData)item.getData("formdata");
		Form form = data.getForm(0);

		// No DOM content and no browser, so each test read is submitted through FormRunner against
		// item.
		FormTestReader ftr = new FormTestReader(null, null, item, form);

		Vector tests = ftr.parse(getFile("file1.xml"));
		assertNotNull(tests);
		// The form's count shows the test was added to the form, not just returned.
		assertEquals(1, tests.size());
		assertEquals(1, form.getNumTests());

		tests = ftr.parse(getFile("file1.csv"));
		assertNotNull(tests);
		assertEquals(1, tests.size());
		// The CSV test is added beside the XML one, giving 2.
		assertEquals(2, form.getNumTests());

		int before = app.getMessages().size(), after;
		app.setSilent(true);
		tests = ftr.parse(getFile("file2.xml"));
		app.setSilent(false);
		// file2.xml must fail: parse returns null, its test is removed so the count stays 2, and
		// fail limits the messages for that test to the first miss.
		assertNull("Invalid tests should not have been read.", tests);
		assertEquals(2, form.getNumTests());
		after = app.getMessages().size();
		assertEquals("Invalid test did not produce a message.", before + 1, after);
	}

	/**
	 * The leading underscore keeps these out of the suite, since junit.framework's TestSuite
	 * collects only methods named test*.
	 */
	public void _testExportImport() throws Exception {
		exportAndImport(true);
	}

	public void _testParamExportImport() throws Exception {
		exportAndImport(false);
	}

	private void exportAndImport(boolean testCSV) throws Exception {
		app.openProject(getFile("test.wkj"));
		WebProject project = app.getProject();
		PathData data = project.getPathData(false);
		BrowserItem root, formTest;
		Iterator it = data.getRoots();
		while (it.hasNext()) {
			root = (BrowserItem)it.next();
			// A clone is iterated, so children added to root while reading with root as browser
			// cannot disturb the iterator.
			Iterator it2 = ((Vector)root.getChildren().clone()).iterator();
			while (it2.hasNext()) {
				formTest = (BrowserItem)it2.next();
				testXML(root, formTest);
				if (testCSV)
					testCSV(root, formTest);
			}
		}
	}

	private void testXML(BrowserItem root, BrowserItem formTest) throws Exception {
		File file = getFile("test.xml");
		try {
			MonkeyTest test = formTest.getTest();
			Form form = formTest.getForm();
			Vector formTests = new Vector();
			formTests.add(test);
			FormTestWriter.writeXML(form, formTests, file);

			// Passing root as browser moves the imported test into a new BrowserItem, whose test
			// parse returns.
			FormTestReader reader =
				new FormTestReader(null, root, root.getOrigin(form), form);
			Vector v = reader.parse(file);

			// One test was written, so the first entry is the imported copy; matches compares it
			// with the original.
			MonkeyTest newTest = (MonkeyTest)v.elementAt(0);

			assertTrue(
				"Imported xml test doesn't match for "
					+ formTest.displayString()
					+ " whose origin is "
					+ root.displayString(),
				test.matches(newTest));
		}
		finally {
			// The temporary file is removed even when the comparison fails.
			file.delete();
		}
	}

	private void testCSV(BrowserItem root, BrowserItem formTest) throws Exception {
		File file = getFile("test.csv");
		try {
			MonkeyTest test = formTest.getTest();
			Form form = formTest.getForm();
			Vector formTests = new Vector();
			formTests.add(test);
			FormTestWriter.writeCSV(form, formTests, file);

			FormTestReader reader =
				new FormTestReader(null, root, root.getOrigin(form), form);
			Vector v = reader.parse(file);

			// Checked first because parse returns null when no test was accepted.
			assertTrue("New MonkeyTest not created", v != null);

			MonkeyTest newTest = (MonkeyTest)v.elementAt(0);

			assertTrue(
				"Imported csv test doesn't match for "
					+ formTest.displayString()
					+ " whose origin is "
					+ root.displayString(),
				test.matches(newTest));
		}
		finally {
			file.delete();
		}
	}

	// Main etc.

	public static Test suite() {
		return new TestSuite(FormTestReaderTest.class);
	}

	public static void main(String[] args) {
		start(FormTestReaderTest.class, args);
	}
}
