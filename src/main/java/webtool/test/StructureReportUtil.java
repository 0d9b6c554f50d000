/*
 * Builds an XML description of a test suite's structure and turns saved XML into HTML through an
 * XSL stylesheet found under the install root. writeXMLStructureFile picks a report configuration
 * and copies its options onto a new WriteContext. writeStructureXML then emits a TestSuite element
 * holding, in order, its attributes, requirements, data sources, key stores, flow logic and child
 * tests. Each child test writes itself through its own writeXML with the same context, whose
 * current test path is reset before every child so siblings share their parent's path.
 * writeTransformedHTML and writeTransformedMaintainabilityReport read that XML back and apply one
 * of two stylesheets.
 */
package webtool.test;

import com.ellelia.data.Data;
import com.ellelia.data.DataColumn;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourceImpl;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.RequirementProperty;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ReportConfigPreferenceProvider;
import com.ellelia.preferences.ReportPreferenceProvider;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.SimulatorConfigurationException;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import webtool.errview.ReportUtil;
import webtool.loadtest.LoadTestConfigurationReport;
import webtool.security.KeyStoreData;
import webtool.test.grs.TestGRSSettings;
import webtool.test.logic.TestDependencyLogic;
import webtool.test.logic.TestLogic;
import webtool.tool.DataProvider;

/**
 * <p>
 * XML and HTML generation functions for Test Structure reports.
 * </p>
 * <p>
 * Various procedures are provided for writing test suite, test and other
 * structural information to XML and transforming this to HTML format using XSL
 * files.
 * </p>
 * <p>
 * The generated HTML report provides a quick snapshot of important information
 * for a given test suite.
 * </p>
 * 
 */
public class StructureReportUtil {

    /** Node constants */
    private static final String NL_TEST_INPUT_END = "</TestInput>";

    /**
     * Closes a quoted attribute value and its start tag in one write, as used after the Row index
     * and the Column name.
     */
    private static final String NL_QUOTE_END = "\">";

    private static final String NL_TEST_INPUT_START = "<TestInput";

    private static final String NL_IS_PATH = "isPath";

    private static final String NL_TEST_SUITE1 = "<TestSuite";

    private static final String NL_TEST_SUITE2 = "</TestSuite>";

    private static final String NL_RUN_CONCURRENTLY = "runConcurrently";

    private static final String NL_DATA_SOURCES = "<DataSources>";

    private static final String NL_DATA_SOURCES_END = "</DataSources>";

    private static final String NL_KEY_STORES1 = "<KeyStores>";

    private static final String NL_KEY_STORES2 = "</KeyStores>";

    private static final String NL_TEST_FLOW_LOGIC1 = "<TestFlowLogic>";

    private static final String NL_TEST_FLOW_LOGIC2 = "</TestFlowLogic>";

    private static final String NL_LOGIC = "<Logic";

    private static final String NL_DEPENDS_ON = "dependsOn";

    private static final String NL_CONDITION = "condition";

    private static final String NL_TEST = "test";

    private static final String NL_GRS_IDS1 = "<GRSIDs>";

    private static final String NL_GRS_IDS2 = "</GRSIDs>";

    private static final String NL_REQUIREMENTS = "<Requirements>";

    private static final String NL_REQUIREMENTS_END = "</Requirements>";

    private static final String NL_NOTES = "Notes";

    private static final String NL_NAME = "name";

    private static final String NL_END = ">";

    private static final String NL_TEST_PATH = "testPath";

    private static final String NL_TEST_START = "<Test";

    private static final String NL_TEST_END = "</Test>";

    private static final String NL_DATASOURCE1 = "<DataSource";

    private static final String NL_DATASOURCE2 = "</DataSource>";

    private static final String NL_TYPE = "type";

    /**
     * Opens a Row start tag up to its index value; writeDataSourceValues appends the index and
     * NL_QUOTE_END, so row 2 becomes <Row index="2">.
     */
    private static final String NL_ROW_START = "<Row index=\"";

    private static final String NL_ROW_END = "</Row>";

    private static final String NL_COLUMN_NAME = "<Column name=\"";

    private static final String NL_COLUMN_END = "</Column>";

    /**
     * Path appended to the install root, so it starts with a separator.
     */
    private static final String NL_XML_FILE_NAME = "/reports/structure.xsl";

    private static final String NL_MAINTAINABILITY_REPORT_XSL = "/reports/maintainability.xsl";

    /**
     * Renders the XML for structure report of <tt>suite</tt>.
     * 
     * @param suite
     *            The test suite for which the structure report will be
     *            generated.
     * @param context
     *            The WriteContext holding the report options and the current
     *            test path.
     */

    public static void writeStructureXML(Writer out, TestSuite suite, WriteContext context) throws IOException {
        // Extends the path with this suite's display name before the start tag is written, so the
        // suite's testPath attribute and those of its tests include it; a path /Root and a suite
        // named A give /Root/A.
        context.setCurrentTestPath(context.getCurrentTestPath() + "/" + suite.getDisplayName());
        // The start tag opened here is closed only by the final write of NL_TEST_SUITE2, and
        // everything between becomes child content, so the order of these calls fixes the element
        // order the stylesheet sees.
        doTestSuiteAttributes(out, suite, context);
        // Suites pass their notes while tests pass null, so only a suite can produce a Notes
        // element.
        writeRequirements(out, context, suite.getGRSSettings(), suite.getNotes());
        doDataSourceElements(out, suite, context);
        doKeyStoreElements(out, suite, context);
        doTestLogicElements(out, suite);
        doTestElements(out, suite, context);
        out.write(NL_TEST_SUITE2);
    }

    /**
     * Renders the XML for structure report of test <tt>test</tt>.
     * 
     */

    protected static void writeStructureXML(Writer out, ToolTest test, WriteContext wc) throws IOException {
        // The path is read before anything is written, so the testPath attribute shows the path
        // the caller set for this test.
        String currentTestPath = wc.getCurrentTestPath();
        out.write(NL_TEST_START);
        // Double quotes in the long name become single quotes before it is used as an attribute
        // value, so a name "x" is written as 'x'.
        out.write(XMLUtil.getAttribute(NL_NAME, test.getLongName().replaceAll("\"", "'")));
        out.write(XMLUtil.getAttribute(NL_TEST_PATH, currentTestPath));
        out.write(NL_END);

        ToolUsable usable = test.resolveInput();
        // A test that resolves no input gets no TestInput child.
        if (null != usable) {
            writeTestInput(out, usable);
        }

        writeRequirements(out, wc, test.getGRSSettings(), null);

        // The prefix is reset to empty before the tool writes its own XML inside this Test
        // element.
        wc.setPrefix("");
        test.getTool().writeXML(out, wc);
        out.write(NL_TEST_END);
    }

    protected static void doDataSourceElements(Writer out, TestSuite suite, WriteContext context) throws IOException {
        Iterator dsIt = suite.getDataSources();

        // Only a suite with at least one data source gets a DataSources wrapper; an empty iterator
        // writes nothing.
        if (dsIt.hasNext()) {
            out.write(NL_DATA_SOURCES);
            while (dsIt.hasNext()) {
                DataSource ds = (DataSource) dsIt.next();
                writeDataSource(out, context, ds);
            }
            out.write(NL_DATA_SOURCES_END);
        }
    }

    protected static void writeDataSource(Writer out, WriteContext wc, DataSource source) throws IOException {
        // The implementation supplies the type attribute and writes its own configuration as the
        // element's first children.
        DataSourceImpl impl = source.getImpl();

        out.write(NL_DATASOURCE1);
        out.write(XMLUtil.getAttribute(NL_NAME, source.toString()));
        out.write(XMLUtil.getAttribute(NL_TYPE, impl.getType()));
        out.write(NL_END);
        impl.writeConfiguration(out, wc, source);
        // Row data follow the configuration only when the context asks for data source values.
        if (wc.isDataSourceValues()) {
            writeDataSourceValues(out, wc, source);
        }
        out.write(NL_DATASOURCE2);
    }

    private static void writeDataSourceValues(Writer out, WriteContext wc, DataSource source) throws IOException {
        Data values;
        // All rows are collected in a buffer and written in one go after the last row is built. If
        // a DataSourceException is thrown, nothing is written here and the caller still closes the
        // DataSource element with its configuration only.
        try {
            values = source.getData();
            StringBuffer buf = new StringBuffer();

            if (values != null) {
                int totalRows = values.getRowCount();
                int totalColumns = values.getColumnCount();
                // A null Data or one with no rows writes no Row elements.
                if (totalRows > 0) {
                    for (int rowIndex = 0; rowIndex < totalRows; rowIndex++) {
                        // Rows use zero-based indices; with columns A and B, row 0 becomes a Row
                        // with index 0 holding a Column named A and one named B, each containing
                        // that row's value.
                        buf.append(NL_ROW_START + rowIndex + NL_QUOTE_END);
                        for (int columnIndex = 0; columnIndex < totalColumns; columnIndex++) {
                            DataColumn column = values.getColumn(columnIndex);
                            buf.append(NL_COLUMN_NAME);
                            buf.append(XMLUtil.toXML(column.getName(), false));
                            buf.append(NL_QUOTE_END);

                            buf.append(XMLUtil.toXML(column.getValue(rowIndex), true));
                            buf.append(NL_COLUMN_END);
                        }
                        buf.append(NL_ROW_END);
                    }

                    out.write(buf.toString());
                }
            }
        } catch (DataSourceException e) {
            // do nothing.
        }

    }

    protected static void doKeyStoreElements(Writer out, TestSuite suite, WriteContext context) throws IOException {
        Iterator ksIt = suite.getKeyStoreDatas();

        // As with data sources, the KeyStores wrapper appears only when there is at least one key
        // store, and each key store writes its own XML.
        if (ksIt.hasNext()) {
            out.write(NL_KEY_STORES1);
            while (ksIt.hasNext()) {
                KeyStoreData ks = (KeyStoreData) ksIt.next();
                ks.writeXML(out, context);
            }
            out.write(NL_KEY_STORES2);
        }
    }

    protected static void doTestLogicElements(Writer out, TestSuite suite) throws IOException {
        // Unlike the other sections, TestFlowLogic is written for every suite, so a suite without
        // logic still gets an empty element.
        out.write(NL_TEST_FLOW_LOGIC1);
        Vector logics = suite.getTestLogics();
        if (logics != null && logics.size() > 0) {
            Iterator it = logics.iterator();
            while (it.hasNext()) {
                TestLogic logic = (TestLogic) it.next();
                TestDependencyLogic dependencyLogic = logic.getDependencyLogic();
                // Only entries with a dependency produce a self-closing Logic element naming the
                // test depended on, the condition as text and the dependent test's name; entries
                // without one are skipped.
                if (dependencyLogic.getDependency() != null) {
                    out.write(NL_LOGIC);
                    Test test = dependencyLogic.getDependency();
                    if (test != null) {
                        out.write(XMLUtil.getAttribute(NL_DEPENDS_ON, test.getDisplayName()));
                        out.write(XMLUtil.getAttribute(NL_CONDITION, dependencyLogic.getDependencyTypeAsString()));
                        out.write(XMLUtil.getAttribute(NL_TEST, dependencyLogic.getTestName()));
                    }
                    out.write("/>");
                }
            }
        }
        out.write(NL_TEST_FLOW_LOGIC2);
    }

    protected static void doTestElements(Writer out, TestSuite suite, WriteContext context) throws IOException {
        // Set-up, main and tear-down tests are written in that order, and the path saved on entry
        // is restored before each group so no group starts from a path changed while writing the
        // previous one.
        String currentTestPath = context.getCurrentTestPath();
        Iterator setUpIt = suite.getSetUpTests();

        doTestElements(out, setUpIt, context);

        context.setCurrentTestPath(currentTestPath);
        Iterator testIt = suite.getTests().iterator();

        doTestElements(out, testIt, context);

        context.setCurrentTestPath(currentTestPath);
        Iterator tearDownIt = suite.getTearDownTests();

        doTestElements(out, tearDownIt, context);
    }

    protected static void doTestElements(Writer out, Iterator testIt, WriteContext context) throws IOException {
        String currentTestPath = context.getCurrentTestPath();
        while (testIt.hasNext()) {
            Test childTest = (Test) testIt.next();
            // Each child starts from the path seen on entry, because writing a child can change
            // it, as writeStructureXML does for a suite.
            context.setCurrentTestPath(currentTestPath);
            childTest.writeXML(out, context);
        }
    }

    protected static void writeRequirements(Writer out, WriteContext context, TestGRSSettings grsSettings, String notes)
            throws IOException {
        // grsSettings must not be null, as its PR numbers are read at once.
        Vector prNumbers = grsSettings.getPRNumbers();

        // The Requirements wrapper appears when the notes have non-blank text or there is at least
        // one PR number; notes made only of spaces count as empty.
        if ((notes != null && notes.trim().length() > 0) || (prNumbers != null && prNumbers.size() > 0)) {
            out.write(NL_REQUIREMENTS);

            // Notes open the wrapper even when showing notes is off, so notes with no PR numbers
            // and notes hidden give an empty Requirements element.
            if (context.isShowNotes() && notes != null && notes.trim().length() > 0) {
                out.write(XMLUtil.createElement(NL_NOTES, notes));
            }

            if (prNumbers != null) {
                Iterator it = prNumbers.iterator();
                // GRSIDs is skipped for an empty list; otherwise each requirement property writes
                // its own XML inside it.
                if (it.hasNext()) {
                    out.write(NL_GRS_IDS1);
                    while (it.hasNext()) {
                        RequirementProperty prop = (RequirementProperty) it.next();

                        prop.writeXML(out);
                    }
                    out.write(NL_GRS_IDS2);
                }
            }
            out.write(NL_REQUIREMENTS_END);
        }
    }

    protected static void doTestSuiteAttributes(Writer out, TestSuite suite, WriteContext context) throws IOException {
        // Writes only the TestSuite start tag; writeStructureXML writes the children and the
        // closing tag.
        out.write(NL_TEST_SUITE1);
        out.write(XMLUtil.getAttribute(NL_NAME, suite.getDisplayName()));
        out.write(XMLUtil.getAttribute(NL_RUN_CONCURRENTLY, suite.getRunConcurrently()));
        out.write(XMLUtil.getAttribute(NL_TEST_PATH, context.getCurrentTestPath()));
        out.write(NL_END);
    }

    public static void writeTestInput(Writer out, ToolUsable usable) throws IOException {
        out.write(NL_TEST_INPUT_START);
        // isPath is true for file and URL inputs, whose text is a location; for other inputs the
        // text is the content a DataProvider reads, escaped as element content.
        out.write(XMLUtil.getAttribute(NL_IS_PATH, isPathInput(usable)));
        out.write(NL_END);
        out.write(XMLUtil.toXML(getTestInputValue(usable), true));
        out.write(NL_TEST_INPUT_END);
    }

    /**
     * Files give their absolute path, URLs their string form and a DataProvider its whole reader
     * content read one character at a time; any other input yields an empty string.
     */
    private static String getTestInputValue(ToolUsable usable) {
        StringBuffer buf = new StringBuffer();
        // An IOException keeps the characters read so far, so a provider failing midway gives a
        // truncated value rather than an exception.
        try {
            Object specific = usable.getSpecific();
            if (specific instanceof File) {
                buf.append(((File) specific).getAbsolutePath());
            } else if (specific instanceof URL) {
                buf.append(((URL) specific).toString());
            } else if (usable instanceof DataProvider) {
                Reader reader = null;
                try {
                    reader = ((DataProvider) usable).getReader();
                    for (int c = reader.read(); c != -1; c = reader.read()) {
                        buf.append((char) c);
                    }
                } finally {
                    // The reader is closed even when reading fails; an IOException from close is
                    // caught by the outer handler.
                    if (null != reader) {
                        reader.close();
                    }
                }
            }
        } catch (IOException e) {
            // tolerable
        }
        return buf.toString();
    }

    private static boolean isPathInput(ToolUsable usable) {
        Object specific = usable.getSpecific();
        // Matches the first two branches of getTestInputValue, so isPath is true exactly when the
        // written value is a path or URL.
        if (!(specific instanceof File) && !(specific instanceof URL)) {
            return false;
        } else {
            return true;
        }
    }

    public static void writeLoadTestConfigXML(Writer out) {
        SimulatorConfiguration simConfig = SimulatorConfiguration.getCurrentConfiguration();
        // Nothing is written when no simulator configuration is current, and configuration or I/O
        // failures are logged rather than thrown, so the rest of the report is still written.
        if (simConfig != null) {
            try {
                LoadTestConfigurationReport ltConfigReport = new LoadTestConfigurationReport(simConfig);
                ltConfigReport.writeXML(out);
            } catch (SimulatorConfigurationException e) {
                AppLogger.logException(e);
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void writeXMLStructureFile(Writer out, String configName, TestSuite testSuite, String name,
            String version) throws IOException {
        ReportPreferenceProvider prefs = AppPreferenceProvider.getReportPreferenceProvider();
        ReportConfigPreferenceProvider config = prefs.getConfiguration(configName);
        // An unknown configuration name falls back to the configuration named Structure.
        if (config == null) {
            config = prefs.getConfiguration("Structure");
        }
        // A null suite writes nothing at all, not even the document start.
        if (testSuite != null) {
            ReportUtil.startXML(out, name, version, testSuite.getBaseLocation());
            // Each report option is copied from the chosen configuration onto a fresh context,
            // which is then passed to every section and test of the suite.
            WriteContext writeContext = new WriteContext();
            writeContext.setStructureReport(true);
            writeContext.setDataSourceValues(config.isShowDataSources());
            writeContext.setRegressionControls(config.isShowRegressionControls());
            writeContext.setShowNotes(config.isShowNotes());
            writeContext.setShowRequestSetup(config.isShowRequestSetup());
            writeContext.setShowTransportDetails(config.isShowTransport());
            StructureReportUtil.writeStructureXML(out, testSuite, writeContext);
            // The load test configuration goes after the closed TestSuite element and before the
            // document end.
            if (config.isShowLoadTestConfig()) {
                writeLoadTestConfigXML(out);
            }
            ReportUtil.endXML(out);
        }
    }

    public static final void writeTransformedHTML(File xmlFile, Writer out) throws FileNotFoundException, IOException {
        writeTransformedXML(xmlFile, NL_XML_FILE_NAME, out);
    }

    public static final void writeTransformedMaintainabilityReport(File xmlFile, Writer out)
            throws FileNotFoundException, IOException {
        writeTransformedXML(xmlFile, NL_MAINTAINABILITY_REPORT_XSL, out);
    }

    private static final void writeTransformedXML(File xmlFile, String xslFilename, Writer out)
            throws FileNotFoundException, IOException {
        try {
            // The result is collected in a StringWriter and copied to out only after the transform
            // succeeds, so a TransformerException leaves out untouched.
            TransformerFactory tFactory = TransformerFactory.newInstance();

            Reader xmlReader = FileUtil.createUTF8FileReader(xmlFile);
            StreamSource xml = new StreamSource(xmlReader);
            // The stylesheet is read from the install root joined with the given path, so
            // structure.xsl is looked up in the reports folder of that root.
            StreamSource xsl = new StreamSource(new File(ParaSystem.getInstallRoot() + xslFilename).getAbsoluteFile());

            StringWriter resultWriter = new StringWriter();
            StreamResult target = new StreamResult(resultWriter);

            // create transformer:
            Transformer processor;

            // The XML reader is closed whether or not the stylesheet loads and the transform
            // succeeds.
            try {
                processor = tFactory.newTransformer(xsl);

                // do transform:
                processor.transform(xml, target);
            } finally {
                xmlReader.close();
            }

            String result = resultWriter.toString();
            out.write(result);
        } catch (TransformerException e1) {
            // Transformation errors are printed and reported through the logger but not rethrown,
            // so the caller gets neither output nor an exception.
            e1.printStackTrace();
            AppLogger.firewall("XSL Transformation Error.");
        }
    }

}
