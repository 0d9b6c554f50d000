package webtool.test.cli;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.errview.ReportUtil;

/**
 * The totals of a command-line run over one or more test files, and the files that could not be
 * run.
 */
public class ReportWriterSummary
{
    private static final String NL_FAILED_FILE = "<FailedFile";
    private static final String NL_END = "/>\n";
    private static final String NL_RESULTS_END = "</Results>\n";

    private int testsRan;
    private int testsFailed;
    private int testsSkipped;
    private int errors;
    private long duration;
    private boolean stoppedByUser;
    private Vector<String> failedFiles = new Vector<String>();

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
     * Records a test file that could not be opened, or that failed while it ran; it counts as one
     * failed test.
     */
    public void writeErrorSummary(BaseLocation testFile, CliOptions cliOptions, boolean opened)
    {
        String name = testFile != null ? testFile.getIdentifier() : "";
        failedFiles.add(name);
        testsRan++;
        testsFailed++;
        if (!opened)
            AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound4", name));
    }

    /**
     * Shows the totals and writes them to the reports given.
     */
    public void summarize(Vector reportOptions, CliOptions cliOptions)
    {
        String message = getMessage();
        AppLogger.showMessage(message);
        if (reportOptions == null)
            return;
        for (Iterator it = reportOptions.iterator(); it.hasNext();)
        {
            ReportOptions options = (ReportOptions)it.next();
            try
            {
                Writer out = FileUtil.createUTF8FileWriter(ReportWriter.getFile(options.getLocation()));
                try
                {
                    if (options.getType() == ReportOptions.XML)
                        writeXML(out);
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
        if (testsRan == 0)
            return WebtoolConstants.get("summary.0.tests.ran");
        Object[] args = { Integer.toString(testsRan),
                          ReportUtil.formatPercentage(ReportUtil.percentagePassed(testsFailed, testsRan)),
                          Integer.toString(testsFailed), Integer.toString(testsSkipped) };
        return WebtoolConstants.get(testsRan == 1 ? "summary.test.ran.compound" : "summary.tests.ran.compound", args);
    }

    void writeXML(Writer out) throws IOException
    {
        ReportUtil.startXMLTestSummary(out, testsRan, testsFailed, testsSkipped,
            ReportUtil.percentagePassed(testsFailed, testsRan), errors, duration, false);
        for (int i = 0; i < failedFiles.size(); i++)
        {
            out.write(NL_FAILED_FILE);
            out.write(XMLUtil.getAttribute("name", failedFiles.get(i)));
            out.write(NL_END);
        }
        out.write(NL_RESULTS_END);
    }
}
