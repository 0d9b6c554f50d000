/*
 * Checks the structure report end to end: each test loads a suite file from the build tree, writes
 * its structure XML with every report option turned on, transforms it to HTML with the structure
 * stylesheet and inspects the resulting text. A TestApp is started before each test and exited
 * after it, and suites are loaded through that app. The helpers write the XML to a temporary file
 * and delete it after transforming. The public static helpers take the app as a parameter, and one
 * of them applies the maintainability stylesheet instead.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.test.TestCase;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppUtil;

public class StructureReportUtilTest extends TestCase {

    /**
     * Folder under the build root holding the suite files; it ends with a separator so file names
     * can be appended directly.
     */
    private static final String NL_DIR = ("tests" + File.separator + "soaptest" + File.separator + "junit"
            + File.separator + "binary" + File.separator);

    private static final String NL_TST_FILE = "StructureReportUtilTest.tst";

    private static final String NL_TARGET_HTML_FILE = "StructureReportUtilTest.html";

    private static final String NL_TEMP_XML_FILE = "StructureReportUtilTest.xml";

    private TestApp app;

    public StructureReportUtilTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Each test gets its own app, which loading suites requires.
        app = TestApp.setUp(this);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        app.exit();
    }

    @Override
    public boolean needsSOAP() {
        return true;
    }

    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(StructureReportUtilTest.class);
    }

    public static void main(String[] args) {
        start(StructureReportUtilTest.class, args);
    }

    /*-[ Junit tests ]---------------------------------------------------------*/

    /**
     * Tests that the structure report of a suite containing Japanese text has
     * no un-encoded characters.
     * 
     * @throws Throwable
     */
    public void test89059_wrongEncoding() throws Throwable {
        File tst = new File(FileUtil.findBLDROOT(), NL_DIR + "PR89059_wrongEncodingJapanese.tst");
        File xml = new File("PR8905_TEMP.xml");
        String input = getStructureReportHTML(tst, xml);
        assertFalse("Structure Report HTML should not be empty.", input.length() == 0);
        // A double question mark in the HTML is taken as the sign of characters lost in encoding.
        assertFalse("Structure Report should not contain invalid un-encoded characters.", input.contains("??"));
    }

    /**
     * Tests making sure that the structure report is created for a suite
     * using an environment variable, and that the variable reference does not
     * appear unresolved in the report.
     * 
     * @throws Exception
     */
    public void test66139_StructureReportWithEnvVar() throws Exception {

        File testsDir = new File(FileUtil.findBLDROOT(), "tests" + File.separator + "soaptest" + File.separator
                + "dev" + File.separator + "test");
        File tempReportsDir = new File(FileUtil.findBLDROOT(), "tests" + File.separator + "soaptest" + File.separator
                + "dev" + File.separator + "tempStructureReportsDir");

        File tst = new File(testsDir, "PR66139_AssetSummaryReportEnvVar.tst");
        File report = new File(tempReportsDir, "reportSummary.html");
        // The folder and an empty report file are created first; getContent writes XML into that
        // file and deletes it, after which the folder is removed, or on exit if it cannot be
        // deleted now.
        tempReportsDir.mkdir();
        report.createNewFile();

        assertTrue(tst.exists());

        String content = getContent(tst, report);

        assertTrue(StringUtil.hasContent(content));
        assertTrue(content.indexOf("Project Structure Report") != -1);
        // The variable reference must not appear literally, so it has to be resolved while the
        // suite is loaded or written.
        assertTrue(content.indexOf("${NUMBERS_WSDL}") == -1);

        assertTrue(tempReportsDir.exists());
        assertTrue(tempReportsDir.isDirectory());

        if (!tempReportsDir.delete()) {
            tempReportsDir.deleteOnExit();
        }
    }

    /**
     * Ensures that a non-empty structure report is generated for a suite with
     * a database data source.
     * 
     * @throws Throwable
     */
    public void test70908_DB_Data_Source_Structure_Report() throws Throwable {
        File tst = new File(FileUtil.findBLDROOT(), NL_DIR + "PR70908_DB_DataSource_Structure_Report.tst");
        File xml = new File("PR70908_TEMP.xml");
        String input = getStructureReportHTML(tst, xml);
        assertFalse("Structure Report HTML should not be empty.", input.length() == 0);
    }

    /**
     * Checks to make sure that the structure report has an input field
     * holding the script of a scripted test input.
     * 
     * @throws Throwable
     */
    public void test71330_Structure_Report_With_Scripted_Input() throws Throwable {
        File tst = new File(FileUtil.findBLDROOT(), NL_DIR + "PR71330_Structure_Report_With_Scripted_Input.tst");
        File xml = new File("PR71330_TEMP.xml");
        String input = getStructureReportHTML(tst, xml);
        // The expected value holds the script escaped twice: entities such as the carriage return
        // and quote appear with their ampersand escaped again inside the input's value attribute,
        // and the id holds the test path built from the nested suite names.
        int indexOfHTMLForScript = input
                .indexOf("id=\"script-/Test Suite: Test Suite/Test Suite: ICalculatorTest 1: add0\" value=\"def foo():&amp;#13;&amp;#10;    foo = &amp;quot;&amp;lt;foo&amp;gt;foo&amp;lt;/foo&amp;gt;&amp;quot;&amp;#13;&amp;#10;    return &amp;quot;1&amp;quot;\">");

        // make sure that there's an input field holding the script
        assertTrue("The HTML input element for the script should be present", indexOfHTMLForScript != -1);
    }

    /**
     * Ensures that no NPE is thrown when generating a structure report for a
     * suite with a null Excel data source.
     * 
     * @throws Throwable
     */
    public void test78067_NullExcelDatasource() throws Throwable {
        File tst = new File(FileUtil.findBLDROOT(), NL_DIR + "PR78067_NullExcelDatasource.tst");
        File xml = new File("PR78067_TEMP.xml");
        // A NullPointerException becomes a failed assertion rather than a test error.
        try {
            String input = getStructureReportHTML(tst, xml);
            assertNotNull("The Structure Report must have content!", input);
            assertTrue("The Structure Report must have content!", StringUtil.hasContent(input));
        } catch (NullPointerException e) {
            assertTrue("Null Pointer Exception in getStructureReportHTML()!", false);
        }
    }

    /*-[ Helper methods ]------------------------------------------------------*/

    private String getContent(File tst, File xml) throws Exception {
        BaseFile tstBaseFile = new BaseFile(tst);
        TestSuite suite = (TestSuite) TestOpenUtil.load(tstBaseFile, app);

        // Unlike the static helpers, this one deletes the XML only after a transform that did not
        // throw.
        FileWriter xmlOut = null;
        try {
            xmlOut = new FileWriter(xml);
            WebtoolAppUtil.startXML(xmlOut);

            WriteContext writeContext = new WriteContext();
            writeContext.setStructureReport(true);
            writeContext.setDataSourceValues(true);
            writeContext.setRegressionControls(true);
            writeContext.setShowNotes(true);
            writeContext.setShowRequestSetup(true);
            writeContext.setShowTransportDetails(true);

            StructureReportUtil.writeStructureXML(xmlOut, suite, writeContext);

            WebtoolAppUtil.endXML(xmlOut);
        } finally {
            if (xmlOut != null)
                xmlOut.close();
        }

        StringWriter htmlOut = null;
        String htmlOutStr = null;
        try {
            htmlOut = new StringWriter();
            StructureReportUtil.writeTransformedHTML(xml, htmlOut);
            xml.delete();

            htmlOutStr = htmlOut.toString();
        } finally {
            if (htmlOut != null)
                htmlOut.close();
        }

        return htmlOutStr;
    }

    private String getStructureReportHTML(File tst, File xml) throws Exception {
        return getStructureReportHTML(tst, xml, app);
    }

    public static String getStructureReportHTML(File tst, File xml, WebtoolApp app) throws Exception {
        writeStructureXML(tst, xml, app);
        StringWriter htmlOut = new StringWriter();
        // The XML file is deleted even when the transform throws, so no temporary file is left
        // behind.
        try {
            StructureReportUtil.writeTransformedHTML(xml, htmlOut);
        } finally {
            xml.delete();
            htmlOut.close();
        }
        return htmlOut.toString();
    }

    public static String getMaintainabilityReportHTML(File tst, File xml, WebtoolApp app) throws Exception {
        StringWriter htmlOut = null;
        // The XML is written before htmlOut exists; if writing fails the finally block still
        // deletes the file and the exception propagates before the return is reached.
        try {
            writeStructureXML(tst, xml, app);
            htmlOut = new StringWriter();
            StructureReportUtil.writeTransformedMaintainabilityReport(xml, htmlOut);
        } finally {
            if (null != htmlOut) {
                htmlOut.close();
            }
            xml.delete();
        }
        return htmlOut.toString();
    }

    private static void writeStructureXML(File tst, File xml, WebtoolApp app) throws Exception {
        BaseFile tstBaseFile = new BaseFile(tst);
        TestSuite suite = (TestSuite) TestOpenUtil.load(tstBaseFile, app);

        // Every report option is switched on, so data source values, notes and the other optional
        // sections appear in the XML.
        WriteContext writeContext = new WriteContext();
        writeContext.setStructureReport(true);
        writeContext.setDataSourceValues(true);
        writeContext.setRegressionControls(true);
        writeContext.setShowNotes(true);
        writeContext.setShowRequestSetup(true);
        writeContext.setShowTransportDetails(true);

        // The writer is closed even when writing the XML fails.
        FileWriter xmlOut = new FileWriter(xml);
        try {
            WebtoolAppUtil.startXML(xmlOut);
            StructureReportUtil.writeStructureXML(xmlOut, suite, writeContext);
            WebtoolAppUtil.endXML(xmlOut);
        } finally {
            xmlOut.close();
        }
    }

}
