/*
 * Presents the results of a test run as an error view: it keeps a root TestSummary tree next to
 * the inherited list of error contexts, and renders both as XML, as CSV columns, as an HTML table
 * with traffic links, and as text through an XML-then-transform step. When a run ends, complete()
 * tallies the tree, adds the totals to a one-shot ReportWriterSummary registered beforehand, and
 * prints a summary message. readExternal and writeExternal store the tree after the superclass
 * state, behind a leading version byte, and both must keep the same order. Many methods call
 * checkRootTestSummary first so they still work when no tree was ever set.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.wizard.CompositeWizardContainerFactory;
import com.ellelia.reporting.TestGroup;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppUtil;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorTrafficFormater;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewTable;
import webtool.errview.OpenReportProgress;
import webtool.errview.ReportSorter;
import webtool.errview.ReportUtil;
import webtool.errview.TestSorter;
import webtool.gui.MessageLog;
import webtool.gui.WebtoolConsole;
import webtool.report.templates.Report;
import webtool.report.templates.TestErrorRow;
import webtool.report.templates.TestToolTable;
import webtool.test.cli.ReportWriterSummary;
import webtool.test.wizard.ReportRegistryWizardModel;
import webtool.test.wizard.SwingRegistryWizardContainerFactory;

/**
 * Error view whose rows come from test runs; the root summary tree is the source of all totals it
 * reports.
 */
public class TestSuiteErrorView extends ErrorView {

    private static final String STR_TEST_SUITE_RESULTS = WebtoolConstants.get("test.suite.results");
    private static final String STR_VIEW_TRAFFIC = WebtoolConstants.get("view.traffic");
    private static final String STR_SUMMARY_0_TESTS = WebtoolConstants.get("summary.0.tests.ran");

    
    /**
     * CSV header columns that must match what writeCSV emits: two columns normally, four when
     * WebtoolApp.isMelriRix() is true; the trailing comma matches writeCSV ending every field with
     * a comma.
     */
    private static final String NL_TEST_TOOL = "Test,Tool,";
    private static final String NL_TEST_TOOL_FILE_LINE = "Test,Tool,File,Line,";
    

    private static final String NL_CECECE = "#cecece";
    /**
     * Prefix of each row's traffic link; showErrorResults completes it so that row 3 gets
     * javascript:showTraffic('req_3', 'resp_3'), which must match the names given to that row's
     * hidden request and response fields.
     */
    private static final String NL_JAVASCRIPT = "javascript:showTraffic(";
    private static final String NL_REQ = "req_";
    private static final String NL_RESP = "resp_";
    private static final String NL_SRC = "src";
    private static final String NL_TXT = ".txt";

    /**
     * Inline script put into the HTML report by showErrorResults; showTraffic reads the value of
     * the first element carrying each given name and writes the request and response into
     * read-only textareas in a new window, so every row needs its own req_/resp_ names.
     */
    private static final String NL_JAVASCRIPT_FUNCTIONS =
        "\n" +
        "function showTraffic(reqInput, respInput) {\n" +
        " var request = document.getElementsByName(reqInput)[0].value;\n" +
        " var response = document.getElementsByName(respInput)[0].value;\n" +
        " var newWindow=window.open('','name','');\n" +
        " newWindow.document.writeln('<html><head><title>Traffic</title></head><body><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">');\n" +
        " newWindow.document.writeln('<tr><td><b>Request</b></td></tr>');\n" +
        " newWindow.document.writeln('<tr><td><textarea name=\"request\" rows=\"21\" cols=\"140\" readonly>');\n" +
        " newWindow.document.writeln(request);\n" +
        " newWindow.document.writeln('</textarea></td></tr>');\n" +
        " newWindow.document.writeln('<tr><td><br></td></tr>');\n" +
        " newWindow.document.writeln('<tr><td><b>Response</b></td></tr>');\n" +
        " newWindow.document.writeln('<tr><td><textarea name=\"request\" rows=\"21\" cols=\"140\" readonly>');\n" +
        " newWindow.document.writeln(response);\n" +
        " newWindow.document.writeln('</textarea></td></tr>');\n" +
        " newWindow.document.writeln('</body></html>');\n" +
        " newWindow.document.close();\n" +
        "}\n";

    /**
     * Written first by writeExternal; readExternal accepts 1 through this value, so raising it
     * needs a matching case in readExternal.
     */
    private static final byte VERSION = 4;

    /**
     * Top node in the hierarchy that is the TestSummary. Depending on how the test was
     * run, this could be a TestSuiteSummary, TestCaseSummary or TestStepSummary.
     */
    private TestSummary rootTestSummary;

    /**
     * Not persisted; set by the package-private setter before a run, used once by
     * setReportWriterSummary, then cleared.
     */
    private transient ReportWriterSummary reportWriterSummary;

    public TestSuiteErrorView() {
        this(STR_TEST_SUITE_RESULTS);
    }
    
    /**
     * The column layout is 6 when WebtoolApp.isMelriRix() is true and 5 otherwise; both it and
     * fromTest are set before init() runs.
     */
    public TestSuiteErrorView( String name) {
        super( name, true);
        if ( WebtoolApp.isMelriRix()) {
            columnLayout = 6;
        }
        else {
            columnLayout = 5;
        }
        fromTest = true;
        init();
    }
    
    /**
     * Swaps in a TestSorter if a different sorter is installed, sets its mode for this one sort,
     * then resets the mode so later sorts through the same sorter do not inherit this column and
     * direction.
     */
    public void sort( boolean reversed, String columnTag) {        
        if ( !( sorter instanceof TestSorter)) { sorter = new TestSorter(); }

        ( ( TestSorter)sorter).setMode( reversed, columnTag, getErrorTitle());
        this.sort( sorter);
        ( ( TestSorter)sorter).resetMode();
    }

    public TestSummary getRootTestSummary() {
        return rootTestSummary;
    }

    /**
     * No null check here; a null tree is later replaced by checkRootTestSummary or left as is by
     * the null-tolerant getters.
     */
    void setRootTestSummary( TestSummary testSummary) {
        rootTestSummary = testSummary;
    }

    /**
     * rootTestSummary should never be null; if it is, an empty summary is created and the
     * problem is logged.
     */
    private void checkRootTestSummary() {
        if ( rootTestSummary == null) {
            rootTestSummary = new TestSuiteSummary();
            AppLogger.firewall( "Unexpected null rootTestSummary");
        }
    }

    /**
     * Steps in order: make sure a tree exists, tag the error contexts, write the document and
     * test-summary headers unless only the body is wanted, then write the body and closing tags.
     * Only the normal path at the end closes out; the early return does not.
     */
    public void writeXML( Writer out, WriteContext writeContext) throws IOException {
        checkRootTestSummary();
        tagErrorContexts();

        // Page information is switched off when WebtoolApp.isSOAtest() is true.
        if ( WebtoolApp.isSOAtest()) {
            writeContext.setShouldWritePageInformation( false);
        }
        if ( !writeContext.getWriteXMLBodyOnly()) {
            // write() sets the transform flag before calling here, so text reports get the
            // transformed header while plain XML export gets the ordinary one.
            if ( !writeContext.getTransform()) {
                WebtoolAppUtil.startXML( out);
            }
            else {
                WebtoolAppUtil.startXMLTransformed( out, false, writeContext);
            }

            // The header's totals come straight from the root summary, so they reflect the last
            // tallyResults call made in complete().
            ReportUtil.startXMLTestSummary( out,
                                            rootTestSummary.getTestRan(),
                                            rootTestSummary.getTestFailed(),
                                            rootTestSummary.getTestSkipped(),
                                            rootTestSummary.getPercentage(),
                                            rootTestSummary.getErrorCount(),
                                            rootTestSummary.getDuration(),
                                            false);
        }

        // For a MelriRix development manager report, the error summaries are written in place of
        // the test summary tree. This path writes its own closing tags and returns early.
        if ( rootErrorSummary != null) {

            if ( writeContext.getMelriRixDevelopmentReport() && writeContext.getManagerReport()) {

                // Error summaries are gathered from the whole tree, compiled, written, and then
                // the temporary summaries are removed, all in place of the test summary tree.
                rootErrorSummary.gatherAllErrorSummaries( rootTestSummary);
                rootErrorSummary.compileMelriRixReportInfo();
                rootErrorSummary.writeXML( out, writeContext);
                rootErrorSummary.removeTempSummaries();

                if ( !writeContext.getWriteXMLBodyOnly()) {
                    WebtoolAppUtil.endXMLTestSummary( out);
                    WebtoolAppUtil.endXML( out);
                }
                return;

            }
            else {

                // Otherwise only the suppressions come from the error summary, and the full test
                // summary tree follows below.
                rootErrorSummary.writeSuppressions( out, writeContext);
            }
        }

        rootTestSummary.writeXML( out, writeContext);
        if ( !writeContext.getWriteXMLBodyOnly()) {
            WebtoolAppUtil.endXMLTestSummary( out);
            WebtoolAppUtil.endXML( out);
        }
        out.close();
    }
    
    /**
     * Writes this view's leading CSV cells; a null name becomes an empty cell and a line of 0 an
     * empty cell too. Example with test "A", tool "B" and isMelriRix() false: createCSV("A") and
     * createCSV("B"), each followed by a comma, so the caller's columns follow on the same line.
     */
    public void writeCSV( Writer out, ErrorContext ec) throws IOException {
        
        String s = ec.getTestName();
        out.write( s == null ? "" : createCSV( s));
        out.write( ",");
        s = ec.getToolName();
        out.write( s == null ? "" : createCSV( s));
        out.write( ",");
        if ( WebtoolApp.isMelriRix()) {
            s = ec.getPageDescription();
            out.write( s == null ? "" : createCSV( s));
            out.write( ",");
            out.write( ec.getLine() == 0 ? "" : createCSV( new Integer( ec.getLine()).toString()));
            out.write( ",");
        }
    }
    
    public String getCustomizableCSVTitles() {
        if ( WebtoolApp.isMelriRix()) {
            return NL_TEST_TOOL_FILE_LINE;
        }
        else {
            return NL_TEST_TOOL;
        }
    }

    
    /**
     * Builds the HTML error table only when there is at least one error context; the file text
     * comes from the first context's page description and the count is the number of contexts.
     */
    protected void showErrorResults( Report page) {

        int size = context.size();
        if ( size > 0) {
            ErrorContext ec = ( ErrorContext)context.elementAt( 0);
            // The script element's src attribute is removed and the showTraffic functions are
            // inlined, so the report needs no external script file.
            page.getElementTrafficScript().removeAttribute( NL_SRC);
            page.getElementTrafficScript().setText( NL_JAVASCRIPT_FUNCTIONS);
            TestToolTable table = TestToolTable.create( page.getDocument());
            String s = ec.getPageDescription();
            table.setTextFile( s == null ? "" : s);
            table.setTextCount( Integer.toString( size));
            // Each context gets one row with the same background color on all five cells and its
            // test, tool, data source and message texts.
            for ( int i = 0; i < size; ++i) {
                ec = ( ErrorContext)context.elementAt( i);
    
                TestErrorRow row = TestErrorRow.create( page.getDocument());
                table.getElementTestErrorRows().appendChild( row.getFragment());
                row.getElementTest().setBgColor( NL_CECECE);
                row.getElementTool().setBgColor( NL_CECECE);
                row.getElementDataSource().setBgColor( NL_CECECE);
                row.getElementMessage().setBgColor( NL_CECECE);
                row.getElementTraffic().setBgColor( NL_CECECE);
    
                row.setTextTest( ec.getTestName());
                row.setTextTool( ec.getToolName());
                row.setTextDataSource( ec.getDataSourceName());
                row.setTextMessage( ec.getMessage());
                
                String rq = ErrorTrafficFormater.getRequestString( ec.getTrafficData());
                String rs = ErrorTrafficFormater.getResponseString( ec.getTrafficData());

                // A traffic link is made only when a request or a response string exists; with
                // neither, the link text is cleared.
                if ( rq == null && rs == null) {
                    row.setTextTrafficLink( null);
                }
                else {
                    row.setTextTrafficLink( STR_VIEW_TRAFFIC);
                    // Row index i makes the names unique; for i = 2 the link is
                    // javascript:showTraffic('req_2', 'resp_2'), and the hidden fields below are
                    // named req_2 and resp_2.
                    row.getElementTrafficLink().setHref( new StringBuilder( NL_JAVASCRIPT).append( "'").append( NL_REQ).append( i).append( "', '").append( NL_RESP).append( i).append( "')").toString());

                    row.getElementTrafficReq().setName( new StringBuilder( NL_REQ).append( i).toString());
                    row.getElementTrafficReq().setValue( rq);
                    row.getElementTrafficResp().setName( new StringBuilder( NL_RESP).append( i).toString());
                    row.getElementTrafficResp().setValue( rs);
                }
    
                page.getElementErrors().appendChild( table.getFragment());
            }
        }
    }

    protected void readExternal( SerializationInput in, OpenReportProgress orp, ErrorContextLoader loader) throws IOException, ClassNotFoundException {

        // The version byte precedes the superclass state, mirroring writeExternal; anything
        // outside 1 to VERSION fails before more is read.
        int v = in.readByteVersion();
        if ( v < 1 || v > VERSION) { throw new UnsupportedVersion( v); }

        super.readExternal( in, orp, loader);

        // Version 1 holds no tree; versions 2 to 4 hold one. Version 2 also stores four totals,
        // which are read only to skip them, since the tree is the source of totals. Version 4 then
        // rebuilds the error list from the summaries; version 3 reads just the tree.
        switch ( v) {
            case 1:
                break;
            case 2:
            case 3:
            case 4:
                rootTestSummary = TestSummary.readFrom( in, loader);
                if ( v < 3) {
                    in.readInt( "testsFailed");
                    in.readInt( "testsRan");
                    in.readInt( "testsSkipped");
                    in.readInt( "errors");
                }
                if ( v > 3) {
                    insertErrorsFromSummaries();
                }
                break;
            default:
                throw new UnsupportedVersion( v);
        }

        // The view is refreshed after loading; a tree that is still null, as it always is for
        // version 1, is then replaced by an empty suite summary.
        doRefreshByViewType();

        if ( rootTestSummary == null) { rootTestSummary = new TestSuiteSummary(); }
    }

    /**
     * Order must match readExternal: version byte, superclass state, then the tree, which is
     * created empty if missing.
     */
    protected void writeExternal( SerializationOutput out, StrCacheWriter scw) throws IOException {

        out.writeByteVersion( VERSION);
        super.writeExternal( out, scw);
        checkRootTestSummary();
        rootTestSummary.writeOn( out, scw);
    }

    /**
     * Temporary text file used as the default target of the transformed report.
     */
    private File getTextReportFile() throws IOException {
        return WebtoolApp.getWebtoolApp().getTempFilename( WebtoolConstants.get( "report"), NL_TXT).getFile();
    }

    /**
     * write to an external report format
     * @exception IOException if there is an IO error
     */
    public void write( Writer out, WriteContext writeContext) throws java.io.IOException {
        
        // Produces a text report by writing XML to the context's temporary XML file and
        // transforming that file into out. A default transformed-report file is set only when none
        // is given.
        if ( WebtoolApp.isMelriRix()) {
            writeContext.setShouldWritePageInformation( true);
        }
        if ( writeContext.getTransformedReportFile() == null) {
            writeContext.setTransformedReportFile( getTextReportFile());
        }
        File tempXMLFile = writeContext.getTempXMLReportFile();
        Writer xmlOut = null;
        try {
            xmlOut = FileUtil.createUTF8FileWriter( tempXMLFile);
            // The transform flag makes writeXML start with the transformed header.
            writeContext.setTransform( true);
            writeXML( xmlOut, writeContext);
            // The XML writer is closed before the transform so the file is complete when read; the
            // finally block closes it again if writeXML or the transform throws.
            xmlOut.close();
            writeTransformed( tempXMLFile, out, ErrorView.TEXT, writeContext);
        }
        finally {
            if ( xmlOut != null) { xmlOut.close(); }
        }
    }

    /**
     * Adds this run's totals to the registered summary, then clears the field so a second call
     * adds nothing; note the argument order ran, skipped, failed.
     */
    private void setReportWriterSummary( int testsRan, int testsSkipped, int testsFailed, int errors, boolean stoppedByUser, long duration) {
        if ( reportWriterSummary != null) {
            reportWriterSummary.addTestsRan( testsRan);
            reportWriterSummary.addTestsFailed( testsFailed);
            reportWriterSummary.addTestsSkipped( testsSkipped);
            reportWriterSummary.addErrors(errors);
            reportWriterSummary.setStoppedByUser( stoppedByUser);
            reportWriterSummary.addDuration(duration);
            reportWriterSummary = null;
        }
    }
    
    /**
     * Intentionally does nothing for this view.
     */
    public void setSummaryEndTime( String endTime) {
    }

    /**
     * Called when a test has completed
     * @param canceled whether the test was canceled
     */
    void complete( boolean canceled) {

        // tallyResults runs first because every total read below comes from the tallied tree; the
        // percentage passed is computed from failed and ran.
        checkRootTestSummary();
        rootTestSummary.tallyResults();
        int testsRan = rootTestSummary.getTestRan();
        int testsFailed = rootTestSummary.getTestFailed();
        int testsSkipped = rootTestSummary.getTestSkipped();
        int errors = rootTestSummary.getErrorCount();
        double percentage = ReportUtil.percentagePassed( testsFailed, testsRan);
        long duration = rootTestSummary.getDuration();

        setReportWriterSummary( testsRan, testsSkipped, testsFailed, errors, canceled, duration);

        // When a console exists, its message log is pointed at this view and the attached slave
        // view, if any, is expanded.
        WebtoolConsole console = (WebtoolConsole)App.getAppConsole();
        if ( console != null) {
            MessageLog log = console.getMessageLog( false);
            log.setErrorView( this);
            if ( slave != null) { slave.expand(); }
        }
        // A cancelled run reports the stop with the root summary's name; otherwise a summary is
        // shown only when TestSuite.getShowSummary() is on and the root is a suite summary, using
        // the singular message key when exactly one test ran.
        if ( canceled) {
            String name = rootTestSummary.getName();
            AppLogger.showMessage( new StringBuilder( String.valueOf( WebtoolConstants.get( "stopped.by.user.compound", name))).append( "\n").toString());
        }
        else if ( TestSuite.getShowSummary() && rootTestSummary instanceof TestSuiteSummary) {
            if ( testsRan == 0) {
                AppLogger.showMessage( new StringBuilder( "\n").append( STR_SUMMARY_0_TESTS).append( "\n").toString());
            }
            else {
                Object[] obj = { Integer.toString( testsRan),
                                 ReportUtil.formatPercentage( percentage),
                                 Integer.toString( testsFailed),
                                 Integer.toString( testsSkipped)};
                String msg = ( testsRan == 1) ? WebtoolConstants.get( "summary.test.ran.compound", obj) : WebtoolConstants.get( "summary.tests.ran.compound", obj);
                AppLogger.showMessage( new StringBuilder( "\n").append( msg).append( "\n").toString());
            }
        }
    }

    /**
     * Must be set before complete() for the totals to reach the summary; it is used once and then
     * cleared.
     */
    void setReportWriterSummary( ReportWriterSummary reportWriterSummary) {
        this.reportWriterSummary = reportWriterSummary;
    }

    /**
     * Get the total number of failed tests for the entire test suite
     */
    public int getTestsFailed() {
        // These getters return 0 without a tree and, unlike most methods here, do not create one.
        return rootTestSummary != null ? rootTestSummary.getTestFailed() : 0;
    }

    /**
     * Get the total number of tests run for the entire test suite
     */
    public int getTestsRan() {
        return rootTestSummary != null ? rootTestSummary.getTestRan() : 0;
    }

    /**
     * Get the total number of skipped tests for the entire test suite
     */
    public int getTestsSkipped() {
        return rootTestSummary != null ? rootTestSummary.getTestSkipped() : 0;
    }

    /**
     * Get the total number of errors for the entire test suite
     */
    public int getTotalErrors() {
        return rootTestSummary != null ? rootTestSummary.getErrorCount() : 0;
    }

    /**
     * Get a summary string for console testing without the per-test details.
     */
    public String getWebBoxSummary() {
        return getWebBoxSummary( false);
    }

    /**
     * Get a summary string for console testing.
     * @param showPassedMessageMode indicates whether the per-test details are prepended to the summary
     */
    public String getWebBoxSummary( boolean showPassedMessageMode) {
        // With showPassedMessageMode the tree first appends its per-test details; a newline
        // separates them from the totals. With zero tests the details string is passed into the
        // zero-tests message instead.
        checkRootTestSummary();
        StringBuffer buff = new StringBuffer();
        if ( showPassedMessageMode) { rootTestSummary.getXBoxSummary( buff); }
        int testsRan = rootTestSummary.getTestRan();
        int testsFailed = rootTestSummary.getTestFailed();
        int testsSkipped = rootTestSummary.getTestSkipped();
        double percentage = ReportUtil.percentagePassed( testsFailed, testsRan);
        if ( buff.length() > 0) { buff.append( "\n"); }
        String strResult = buff.toString();
        if ( testsRan == 0) {
           strResult = WebtoolConstants.get( "summary.0.tests.compound", strResult);
        }
        else {
            // The details string goes before the totals.
            Object[] obj = { Integer.toString( testsRan),
                             ReportUtil.formatPercentage( percentage),
                             Integer.toString( testsFailed),
                             Integer.toString( testsSkipped)};
            // For 4 ran and 1 failed, the message gets "4", the formatted pass percentage, "1" and
            // the skipped count.
            strResult += ( testsRan == 1) ? WebtoolConstants.get( "summary.test.ran.compound", obj) : WebtoolConstants.get( "summary.tests.ran.compound", obj);
        }
        return strResult;
    }

    /**
     * Writes the tree into the given test group, with a new GRSContext for each call.
     */
    public void writeGRS ( TestGroup currentTestGroup) {
        checkRootTestSummary();
        rootTestSummary.writeGRSReport( currentTestGroup, new GRSContext());
    }

    /**
     * The tree is dropped too; a later checkRootTestSummary call then creates an empty one and
     * logs it.
     */
    public void clear() {
        super.clear();
        rootTestSummary = null;
    }

    /**
     * True only when a tree exists; canWriteSummary uses the same rule.
     */
    protected boolean hasSummary() {
        if ( rootTestSummary != null) { return true; }
        else                              { return false; }
    }
    
    /**
     * Returns a new Vector filled by the tree; it is empty when there is no tree.
     */
    public Vector getOriginalErrors( ErrorContext error) {
        Vector collector = new Vector();
        if ( rootTestSummary != null) {
            rootTestSummary.getOriginalErrors( collector, error);
        }
        return collector;
    }
    
    /**
     * Adds errors from the whole tree to the error list and refreshes the table view if that is
     * the slave; the list is sorted with a ReportSorter even when there is no tree.
     */
    public void insertErrorsFromSummaries() {

        if ( rootTestSummary != null) {
            insertErrorsFromSummaries( rootTestSummary );
            if ( slave instanceof ErrorViewTable) {
                ( ( ErrorViewTable)slave).updateTable();
            }
        }
        ReportSorter sorter2 = new ReportSorter();
        context.sort( sorter2);
    }
    
    protected boolean canWriteSummary() {
        return hasSummary();
    }
    
    /**
     * Only when WebtoolApp.isSOAtest() is true; the menu is always added but enabled, and the item
     * wired to a listener, only when enableRegistryMenu() allows it.
     */
    protected void addRegistryMenu( JPopupMenu menu) {
        if ( WebtoolApp.isSOAtest()) {
            final JMenu registryMenu = new JMenu( TestConstants.get( "send.toregistry"));
            final JMenuItem centraSiteItem = new JMenuItem( TestConstants.get( "software.ag.centrasite"));
            registryMenu.add( centraSiteItem);
            
            menu.add( registryMenu);
            boolean enable = enableRegistryMenu();
            registryMenu.setEnabled( enable);
            if ( enable) {
                centraSiteItem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent e) {
                        // On click the key is looked up again; with content it opens the
                        // publishing wizard, otherwise it shows a message.
                        String uddiKey = getCentraSiteKey();
                        if ( StringUtil.hasContent( uddiKey)) {
                            new WizardDialog( App.getAppConsole(), TestConstants.get( "publish.to.centrasite"), new ReportRegistryWizardModel( uddiKey, TestSuiteErrorView.this), new CompositeWizardContainerFactory( new SwingRegistryWizardContainerFactory()));
                        }
                        else {
                            AppLogger.showMessage( TestConstants.get( "in.order.submit.execution.centrasite"), 0);
                        }
                    }
                }); 
            }
        }
    }

    protected boolean enableRegistryMenu() {
        // True only when the root is a suite summary whose branch is the root test suite; other
        // summary types defer to the superclass rule.
        if ( rootTestSummary instanceof TestSuiteSummary) {
            TestSuiteSummary tss = ( TestSuiteSummary)rootTestSummary;
            TestSuite ts = tss.branch;
            if ( ts != null && ts.isRootTestSuite()) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return super.enableRegistryMenu();
        }
    }

    public String getCentraSiteKey() {
        // Returns null when the menu is disabled or the suite reference is missing, otherwise the
        // key from the suite's reporting settings.
        if ( enableRegistryMenu()) {
            TestSuite suite = ( ( TestSuiteSummary)rootTestSummary).branch;
            if ( suite == null) {
                AppLogger.firewall( "Unexpected null: rootTestSummary has no test suite reference");
                return null;
            }
            return suite.getReportingSettings().getCentraSiteKey();
        }
        else {
            return null;
        }
    }
}
