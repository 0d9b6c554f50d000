/*
 * Accumulates totals over all suites and failed files of a command-line run and writes them as a
 * final summary. During the run, callers add counts through the add methods,
 * ReportWriter.writeReport appends each suite's XML body through addSuite, and writeErrorSummary
 * records files that failed. summarize is called last: it shows the totals message and writes each
 * report. The XML report wraps the totals, the buffered suite bodies and one FailedFile element
 * per failed file; HTML transforms that XML, PDF renders it through ReportWriter.writePDF, and
 * text is the message itself.
 */
package webtool.test.cli;

import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import webtool.app.WebtoolAppUtil;
import webtool.app.WebtoolConstants;
import webtool.errview.ReportUtil;
import webtool.test.TestSuiteErrorView;

/**
 * The totals of a command-line run over one or more test files, the results of each suite, and the
 * files that could not be run.
 */
public class ReportWriterSummary
{
    /**
     * Each failed file becomes one self-closing FailedFile element, and the closing Results tag
     * follows the last of them.
     */
    private static final String NL_FAILED_FILE = "<FailedFile";
    private static final String NL_END = "/>\n";
    private static final String NL_RESULTS_END = "</Results>\n";

    /**
     * The counters only grow, by sums from the add methods and by one per failed file; testsRan
     * and testsFailed include the failed files.
     */
    private int testsRan;
    private int testsFailed;
    private int testsSkipped;
    private int errors;
    private long duration;
    private boolean stoppedByUser;
    private Vector<String> failedFiles = new Vector<String>();
    /**
     * Holds the XML bodies of the suites, in the order they were added, in memory for the whole
     * run.
     */
    private StringWriter suites = new StringWriter();

    public void addTestsRan(int n)
    {
        testsRan += n;
    }

    public void addTestsFailed(int n)
    {
        testsFailed += n;
    }

    public void addTestsSkipped(int n)
    {
        testsSkipped += n;
    }

    public void addErrors(int n)
    {
        errors += n;
    }

    public void addDuration(long ms)
    {
        duration += ms;
    }

    public void setStoppedByUser(boolean stopped)
    {
        // With |= the flag only ever turns on: once any suite was stopped, a later false leaves it
        // true.
        stoppedByUser |= stopped;
    }

    public int getTestsRan()
    {
        return testsRan;
    }

    public int getTestsFailed()
    {
        return testsFailed;
    }

    /**
     * Keeps the results of a suite of the run for the summary's reports.
     */
    void addSuite(TestSuiteErrorView view) throws IOException
    {
        WriteContext context = new WriteContext();
        // Body only, so each suite nests inside the one document writeXML builds instead of
        // carrying its own start and end.
        context.setWriteXMLBodyOnly(true);
        view.writeXML(suites, context);
    }

    /**
     * Records a test file that could not be opened, or that failed while it ran; it counts as one
     * failed test.
     */
    public void writeErrorSummary(BaseLocation testFile, CliOptions cliOptions, boolean opened)
    {
        // A null file still counts as failed, recorded under an empty name.
        String name = testFile != null ? testFile.getIdentifier() : "";
        failedFiles.add(name);
        // The file counts as one test that ran and failed, e.g. 3 ran with 0 failed plus one
        // failed file gives 4 ran and 1 failed.
        testsRan++;
        testsFailed++;
        // A file that opened and then failed gets no message here.
        if (!opened)
            AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound4", name));
    }

    /**
     * Shows the totals and writes them to the reports given.
     */
    public void summarize(Vector reportOptions, CliOptions cliOptions)
    {
        // The message is shown even when no report files were asked for.
        String message = getMessage();
        AppLogger.showMessage(message);
        if (reportOptions == null)
            return;
        for (Iterator it = reportOptions.iterator(); it.hasNext();)
        {
            ReportOptions options = (ReportOptions)it.next();
            try
            {
                if (options.getType() == ReportOptions.PDF)
                {
                    // The totals XML goes to a fresh context's temporary file, which writePDF
                    // renders and then deletes; the Writer is closed first so the file is
                    // complete.
                    WriteContext context = new WriteContext();
                    Writer xml = FileUtil.createUTF8FileWriter(context.getTempXMLReportFile());
                    writeXML(xml);
                    xml.close();
                    ReportWriter.writePDF(context.getTempXMLReportFile(), ReportWriter.getFile(options.getLocation()), context);
                    continue;
                }
                // Any type other than XML or HTML writes the plain message, the same text shown
                // above.
                Writer out = FileUtil.createUTF8FileWriter(ReportWriter.getFile(options.getLocation()));
                try
                {
                    if (options.getType() == ReportOptions.XML)
                        writeXML(out);
                    else if (options.getType() == ReportOptions.HTML)
                        writeHTML(out);
                    else
                        out.write(message);
                }
                finally
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                AppLogger.showMessage(e.getMessage());
            }
        }
    }

    String getMessage()
    {
        // A separate message when nothing ran, so no pass percentage is computed from zero tests.
        if (testsRan == 0)
            return WebtoolConstants.get("summary.0.tests.ran");
        // Arguments in order are ran, percentage passed, failed and skipped; e.g. 4 ran with 1
        // failed and 0 skipped gives the plural key with "4", the formatted pass percentage, "1"
        // and "0".
        Object[] args = { Integer.toString(testsRan),
                          ReportUtil.formatPercentage(ReportUtil.percentagePassed(testsFailed, testsRan)),
                          Integer.toString(testsFailed), Integer.toString(testsSkipped) };
        return WebtoolConstants.get(testsRan == 1 ? "summary.test.ran.compound" : "summary.tests.ran.compound", args);
    }

    void writeXML(Writer out) throws IOException
    {
        WebtoolAppUtil.startXML(out);
        ReportUtil.startXMLTestSummary(out, testsRan, testsFailed, testsSkipped,
            ReportUtil.percentagePassed(testsFailed, testsRan), errors, duration, false);
        // The buffered suite bodies are copied unchanged between the summary start and the failed
        // files.
        out.write(suites.toString());
        for (int i = 0; i < failedFiles.size(); i++)
        {
            out.write(NL_FAILED_FILE);
            out.write(XMLUtil.getAttribute("name", failedFiles.get(i)));
            out.write(NL_END);
        }
        out.write(NL_RESULTS_END);
        WebtoolAppUtil.endXML(out);
    }

    /**
     * Writes the XML report through the HTML report style sheet.
     */
    void writeHTML(Writer out) throws IOException
    {
        // The whole XML is built in memory and transformed from a string.
        StringWriter xml = new StringWriter();
        writeXML(xml);
        // The style sheet path is the XSL location of a fresh WriteContext joined with the HTML
        // style sheet name.
        File xsl = new File(new WriteContext().getXSLLocation() + WebtoolAppUtil.NL_STYLE_SHEET_LOCATION);
        try
        {
            TransformerFactory.newInstance().newTransformer(new StreamSource(xsl.getAbsoluteFile()))
                .transform(new StreamSource(new StringReader(xml.toString())), new StreamResult(out));
        }
        catch (TransformerException e)
        {
            throw new IOException(e.getMessage());
        }
    }
}
