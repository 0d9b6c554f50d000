/*
 * JUnit test that round-trips test and project files through save and reload, and checks chosen
 * XML element values in the saved form. testXMLSerialization walks BLDROOT/tests for .tst and .wkj
 * files. For each one it opens the file, saves a copy into the temp directory, reopens the copy
 * and gathers every failure into one report. The two searchable-element tests each save a single
 * file, then stream it through a SAX handler that compares element text against a properties file.
 * setUp swaps in an import handler, a preference provider and a disabled size check, and tearDown
 * puts the defaults back.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DefaultMiscPreferenceProvider;
import com.ellelia.preferences.DefaultPreferenceProvider;
import com.ellelia.preferences.MiscPreferenceProvider;
import com.ellelia.test.TestCase;
import com.ellelia.util.Branch;
import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import webtool.app.TestApp;
import webtool.project.WebProject;

public class XMLSerializationTest extends TestCase {

	/** Files that are skipped by the serialization round trip */
	private final String[] testsToSkip = new String[] {
			"soaptest/bmo/test/ParserCompatibility.tst",
			"soaptest/EJB/tests/BookStoreTest.tst",
			"soaptest/EJB/tests/PR74443_UseDataSourceInScriptedParameters.tst",
			};

	private TestApp app;

	/** test file format reported by the preference provider */
	private int format = 1;

	public XMLSerializationTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		// Imports during this test go through openProject with asImport set, instead of the
		// default handler that tearDown restores.
		TestImportExportUtil.setHandler(new XMLSerializationTestImportExportHandler(this));

		app = TestApp.setUp(this);

		// The anonymous provider reads the format field at each call, so later changes to format
		// are seen by anything that asks for the test file format.
		AppPreferenceProvider.setProvider(new DefaultPreferenceProvider() {
			public MiscPreferenceProvider getMiscPreferenceProvider() {
				return new DefaultMiscPreferenceProvider() {
					public int getTestFileFormat() {
						return format;
					}
				};
			}
		});

		// tearDown switches this check back on, so the setting does not carry over to other tests.
		TestSaveUtil.setCheckMaxSize(false);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		TestImportExportUtil.setHandler(new TestBasedImportExportHandler());
		AppPreferenceProvider.setProvider(new DefaultPreferenceProvider());
		app.exit();
		app = null;
		TestSaveUtil.setCheckMaxSize(true);
	}

	public void testXMLSerialization() throws Exception {
		File bldroot = FileUtil.findBLDROOT();
		assertNotNull("Could not find BLDROOT", bldroot);

		File testsDir = new File(bldroot, "tests");
		List<File> tests = new ArrayList<>();
		appendTests(testsDir, tests);

		Map<File, String> failureMap = new HashMap<>();

		// Failures are collected rather than asserted one at a time, so a single run reports every
		// file that could not be reread.
		for (File testFile : tests) {
			if (! skipFile(testFile)) {
				String failureMsg = testXMLSerialization(testFile, true);
				if (failureMsg != null) {
					failureMap.put(testFile, failureMsg);
				}
			}
		}

		String fail = "";
		// Each line holds the file path, four spaces and the message. Lines follow HashMap order,
		// so they are not sorted.
		for (Map.Entry<File, String> entry : failureMap.entrySet()) {
			File testFile = entry.getKey();
			String msg = entry.getValue();
			fail += testFile + "    " + msg + "\n";
		}

		if (fail.length() > 0) {
			fail(fail);
		}
	}


	/**
	 * Tests that every element listed in the properties file appears with its expected
	 * value in the XML serialized form of the test.
	 */
	public void testSearchableXMLElements() throws Exception {
		File xmlTestFile = null;

		try {
			// PR78160.tst is saved to the temp directory and then parsed; the finally block
			// deletes the saved copy even when an assertion fails.
			File testFile = getFile("PR78160.tst");
			Object origTest = openProject(new BaseFile(testFile), false);
			BaseFile newFile = saveProject(origTest, testFile.getName());
			xmlTestFile = newFile.getFile();
			assertTrue(xmlTestFile.exists());

			File propertiesFile = getFile("PR78160.properties");
			assertTrue(propertiesFile.exists());
			Properties properties = new Properties();
			FileInputStream in = new FileInputStream(propertiesFile);
			try {
				properties.load(in);
			}
			finally {
				in.close();
			}
			// all the properties were read
			assertEquals(19, properties.size());

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			// The handler asserts each matching element's value while parsing, so a wrong value
			// fails inside parse.
			XMLSerializationContentHandler handler = new XMLSerializationContentHandler(properties);
			parser.parse(xmlTestFile, handler);

			// Each key must have been verified at least once. A key whose element never appears,
			// or appears without text, is missing from this list.
			List<String> list = handler.getVerifiedElements();
			// all the properties were verified
			Enumeration<?> enumeration = properties.keys();
			while (enumeration.hasMoreElements()) {
				Object key = enumeration.nextElement();
				assertTrue("Could not find: " + key.toString(), list.contains(key.toString()));
			}
		}
		finally {
			if (xmlTestFile != null) { xmlTestFile.delete(); }
		}
	}


	/**
	 * Tests that every element listed in the properties file appears with its expected
	 * value in the XML serialized form of the browser test.
	 */
	public void testSearchableXMLElementsInBrowserTests() throws Exception {
		File xmlTestFile = null;

		try {
			// Runs the same checks as testSearchableXMLElements, using test.tst and
			// props.properties with 14 expected entries.
			File testFile = getFile("test.tst");
			Object origTest = openProject(new BaseFile(testFile), false);
			BaseFile newFile = saveProject(origTest, testFile.getName());
			xmlTestFile = newFile.getFile();
			assertTrue(xmlTestFile.exists());

			File propertiesFile = getFile("props.properties");
			assertTrue(propertiesFile.exists());
			Properties properties = new Properties();
			FileInputStream in = new FileInputStream(propertiesFile);
			try {
				properties.load(in);
			}
			finally {
				in.close();
			}
			// all the properties were read
			assertEquals(14, properties.size());

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			XMLSerializationContentHandler handler = new XMLSerializationContentHandler(properties);
			parser.parse(xmlTestFile, handler);

			List<String> list = handler.getVerifiedElements();
			// all the properties were verified
			Enumeration<?> enumeration = properties.keys();
			while (enumeration.hasMoreElements()) {
				Object key = enumeration.nextElement();
				assertTrue("Could not find: " + key.toString(), list.contains(key.toString()));
			}
		}
		finally {
			if (xmlTestFile != null) { xmlTestFile.delete(); }
		}
	}


	/**
	 * @return a non-null error message string if the XML serialized form cannot be read, null otherwise
	 */
	private String testXMLSerialization(File testFile, boolean deleteNewFile) throws Exception {
		// Exceptions from the first open or from the save propagate and fail the whole run; only a
		// failure to reread the saved copy becomes a message.
		Object origTest = openProject(new BaseFile(testFile), false);
		BaseFile newFile = saveProject(origTest, testFile.getName());

		try {
			openProject(newFile, false);
		}
		catch (Exception e) {
			return "Caught exception reading serialized xml: " + e.getMessage();
		}
		finally {
			// Runs before the return value is handed back, so when deleteNewFile is true the copy
			// is gone in both outcomes.
			if (deleteNewFile) { newFile.getFile().delete(); }
		}

		return null;
	}

	private boolean skipFile(File testFile) throws Exception {
		// Matching is by suffix of the canonical path, so an entry skips that file wherever
		// BLDROOT is located.
		String path = testFile.getCanonicalPath();
		// the path may include back slashes; 'testsToSkip' uses forward slashes
		path = path.replace('\\', '/');
		for (int i = 0; i < testsToSkip.length; i++) {
			if (path.endsWith(testsToSkip[i])) {
				return true;
			}
		}
		return false;
	}

	private Object openProject(BaseFile testFile, boolean asImport) throws IOException, ClassNotFoundException {
		String name = testFile.getName();
		// appendTests only collects .tst and .wkj files; any other name returns null.
		if (name.endsWith(".tst")) {
			return TestOpenUtil.readFrom(testFile, null);
		}
		else if (name.endsWith(".wkj")) {
			// asImport only matters for .wkj files; importing a .tst still goes through
			// TestOpenUtil.
			if (asImport) {
				return WebProject.importTest(testFile);
			}
			WebProject project = WebProject.loadProject(testFile);
			// Loaded projects get doFullStartup before they are returned; imported ones are
			// returned as importTest gives them.
			project.doFullStartup();
			return project;
		}
		return null;
	}

	private BaseFile saveProject(Object project, String name) throws IOException {
		// The copy keeps the original file name, so two tests with the same name share one path in
		// the temp directory; the round trip deletes each copy before the next save.
		String temp = ParaSystem.getProperty("temp");
		if (temp == null) { temp = "."; }
		File tempDir = new File(temp);

		File copyFile = new File(tempDir, name);
		BaseFile copyBaseFile = new BaseFile(copyFile);

		// Any other object type, including null, is not written, yet the returned file still
		// points at the copy location.
		if (project instanceof Test) {
			Test test = (Test) project;
			test.setFile(copyBaseFile);
			TestSaveUtil.save(test, true);
		}
		else if (project instanceof WebProject) {
			WebProject wp = (WebProject) project;
			wp.setFile(copyBaseFile);
			wp.save(copyFile, null);
		}

		return copyBaseFile;
	}

	private void appendTests(File dir, List<File> tests) {
		// Directories pass the filter so the loop below can recurse into them; only .tst and .wkj
		// files are added to the list.
		File[] files = dir.listFiles(new FileFilter() { public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				String name = pathname.getName();
				if (name.endsWith(".tst") || name.endsWith(".wkj")) {
					return true;
				}
				return false;
			}});

		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				appendTests(files[i], tests);
			}
			else {
				tests.add(files[i]);
			}
		}
	}

	public boolean ignoreThisException(Throwable e) {
		// known IOExceptions raised while reading/writing XML during the serialization round trip
		if (getName().equals("testXMLSerialization") && e instanceof IOException) {
			String[] messages = {
					"No schema location is set for http://schemas.xmlsoap.org/ws/2005/02/rm",
					"The filename, directory name, or volume label syntax is incorrect"
				};
			for (int i = 0; i < messages.length; i++) {
				if (messages[i].equals(e.getMessage())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean needsSOAP() {
		return true;
	}

	public void firewall(String message) {
		// Swallows exactly this one firewall message; every other message still reaches the base
		// class.
		if ("Expected at least one component deployment!".equals(message) == false) {
			super.firewall(message);
		}
	}

	public static junit.framework.Test suite() { return new junit.framework.TestSuite(XMLSerializationTest.class); }

	public static void main(String[] args) {
		start(XMLSerializationTest.class, args);
	}


	/**
	 * Routes imports to openProject with asImport set to true; exports do nothing.
	 */
	private static class XMLSerializationTestImportExportHandler implements TestImportExportHandler {
		private XMLSerializationTest testCase;
		private XMLSerializationTestImportExportHandler(XMLSerializationTest testCase) {
			this.testCase = testCase;
		}

		public void exportTest(Test test, File file) throws IOException { }

		public Test importTest(File file, Branch parentBranch) throws IOException, ClassNotFoundException {
			BaseFile baseFile = new BaseFile(file);
			return (Test) testCase.openProject(baseFile, true);
		}
	}

	/**
	 * SAX handler that checks the text of elements named by property keys. startElement arms a
	 * key, characters joins the trimmed text pieces, and endElement compares the joined text with
	 * the property value, then records the key and resets the text.
	 */
	private static class XMLSerializationContentHandler
	extends DefaultHandler {

		private Properties properties;
		private String expectedElement;
		private String actualValue;
		private final List<String> verifiedElements = new Vector<>();

		private XMLSerializationContentHandler(Properties properties) {
			this.properties = properties;
		}
		public void startElement(String uri, String local, String qName,
				Attributes atts) throws SAXException {
			// Nested elements whose names are not keys leave the current key armed, so their text
			// is added to it.
			Object value = properties.getProperty(qName);
			if (value != null) { expectedElement = qName; }
		}

		public void characters(char[] text, int start, int length)
				throws SAXException {
			if (expectedElement != null) {
				// to handle multiple tokens
				String elementText = new String(text, start, length).trim();
				if (actualValue == null) { actualValue = elementText; }
				else {
					String actualValue = this.actualValue;
					this.actualValue = actualValue + elementText;
				}
			}
		}
		public void endElement(String uri, String local, String qName)
				throws SAXException {
			// Any end tag with collected text triggers the comparison, even one that closes a
			// nested element; the key is only cleared by its own end tag.
			if (expectedElement != null) {
				if (actualValue != null) {
					String expectedValue = properties.getProperty(expectedElement).toString();
					// This is JUnit's assertEquals, so a mismatch throws out of parse and fails
					// the calling test.
					assertEquals(expectedValue, actualValue);
					actualValue = null;
					verifiedElements.add(expectedElement);
				}
				if (expectedElement.equals(qName)) {
					expectedElement = null;
				}
			}
		}
		public List<String> getVerifiedElements() { return verifiedElements; }

	}

}
