/*
 * Turns the result view of a finished suite into the report files a command-line run asked for,
 * and can mail the suite's report first. writeReport is the entry point: it builds and runs a
 * mailreport script command, looks up the suite's result window, then calls write once for each
 * requested report. In write, PDF output and HTML output for suite views first go through a
 * temporary XML file from writeTransformXML; writePDF, or the view's style-sheet transform, then
 * uses that file and deletes it. After a suite's last report is written, the suite's XML body goes
 * to the ReportWriterSummary, so a run over many files can report totals.
 */
package webtool.test.cli;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.file.BaseFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;

import webtool.app.WebtoolAppUtil;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorView;
import webtool.test.TestSuite;
import webtool.test.TestSuiteErrorView;

/**
 * Writes the reports a command-line run asked for from the results of a test suite.
 */
public class ReportWriter
{
    /**
     * The command starts here; the suite's output name and a closing quote follow, then each mail
     * argument after a space, e.g. name Login with args -html, -attach gives mailreport "-Login"
     * -html -attach.
     */
    private static final String NL_MAIL_REPORT = "mailreport \"-";

    private ReportWriter()
    {
    }

    /**
     * Answers the result view of the last run of the suite, or null.
     */
    static ErrorView getErrorView(TestSuite suite)
    {
        // Without a result window manager feature the lookup is skipped and the method answers
        // null, as it does when the window found is not an ErrorView.
        ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        ResultWindow window = manager != null ? manager.lookupResultWindow(suite.getErrorOutputName()) : null;
        return window instanceof ErrorView ? (ErrorView)window : null;
    }

    public static void writeReport(CliOptions cliOptions, TestSuite suite, ReportWriterSummary summary)
    {
        // Mailing comes before the report check, so it happens even when no report files were
        // asked for.
        if (cliOptions.getMail())
        {
            StringBuffer command = new StringBuffer(NL_MAIL_REPORT).append(suite.getErrorOutputName()).append('"');
            for (Iterator it = cliOptions.getMailArgs().iterator(); it.hasNext();)
                command.append(' ').append(it.next());
            App.getApp().execute(command.toString());
        }
        Vector reportOptions = cliOptions.getReportOptions();
        // The null check covers report options replaced through setReportOptions(null).
        if (reportOptions == null || reportOptions.isEmpty())
            return;
        ErrorView view = getErrorView(suite);
        // Without a view this suite gets no reports and is not added to the summary.
        if (view == null)
        {
            AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound4", suite.getErrorOutputName()));
            return;
        }
        for (Iterator it = reportOptions.iterator(); it.hasNext();)
        {
            ReportOptions options = (ReportOptions)it.next();
            // Each report is tried on its own: an I/O failure is shown and the remaining reports
            // are still written.
            try
            {
                write(view, options, cliOptions, suite.getBaseLocation());
                // !it.hasNext() adds the suite only once, after its last report, so several report
                // formats don't repeat its results in the summary; if that last write throws, the
                // suite is left out of the summary.
                if (summary != null && !it.hasNext() && view instanceof TestSuiteErrorView)
                    summary.addSuite((TestSuiteErrorView)view);
            }
            catch (IOException e)
            {
                AppLogger.showMessage(e.getMessage());
            }
        }
    }

    /**
     * Writes one report of the view to the report's file; base becomes the context's base
     * location, and a null cliOptions simply leaves the management flags off.
     */
    static void write(ErrorView view, ReportOptions options, CliOptions cliOptions, BaseLocation base)
        throws IOException
    {
        File file = getFile(options.getLocation());
        WriteContext context = new WriteContext();
        context.setBaseLocation(base);
        // -management turns on the manager flag, which writePDF reads to choose the management
        // style sheet.
        if (cliOptions != null && cliOptions.getManagement())
        {
            context.setManagerReport(true);
            context.setMelriRixDevelopmentReport(true);
        }
        // Only suite views take this path; a PDF request for any other view falls through to the
        // switch default and gets the view's plain write.
        if (options.getType() == ReportOptions.PDF && view instanceof TestSuiteErrorView)
        {
            writePDF(writeTransformXML((TestSuiteErrorView)view, context), file, context);
            return;
        }
        // The writer is opened only after the PDF branch returns, because writePDF opens the same
        // file as its own byte stream.
        Writer out = FileUtil.createUTF8FileWriter(file);
        try
        {
            switch (options.getType())
            {
                case ReportOptions.XML:
                    if (view instanceof TestSuiteErrorView)
                        ((TestSuiteErrorView)view).writeXML(out, context);
                    else
                        view.writeXML(out);
                    break;
                case ReportOptions.HTML:
                    if (view instanceof TestSuiteErrorView)
                    {
                        // the results go through their XML form and the HTML report style sheet
                        File xml = writeTransformXML((TestSuiteErrorView)view, context);
                        view.writeTransformed(xml, out, ErrorView.HTML, context);
                        // The temporary XML is deleted once the HTML has been produced from it.
                        xml.delete();
                    }
                    else
                        view.writeHTML(out, context);
                    break;
                default:
                    view.write(out);
            }
        }
        catch (InterruptedException e)
        {
            // Rethrown as an IOException subtype, so writeReport's catch shows it like any other
            // failed report; only the message is carried over.
            throw new java.io.InterruptedIOException(e.getMessage());
        }
        finally
        {
            out.close();
        }
    }

    /**
     * Writes the suite's XML to the context's temporary report file with the transform flag on;
     * the flag stays set on the context, and the caller must delete the file.
     */
    private static File writeTransformXML(TestSuiteErrorView view, WriteContext context) throws IOException
    {
        File xml = context.getTempXMLReportFile();
        context.setTransform(true);
        Writer out = FileUtil.createUTF8FileWriter(xml);
        try
        {
            view.writeXML(out, context);
        }
        finally
        {
            out.close();
        }
        return xml;
    }

    /**
     * Renders the XML report as PDF through the PDF style sheet of the report, management or
     * development, and deletes the XML.
     */
    static void writePDF(File xml, File pdf, WriteContext context) throws IOException
    {
        // The summary's PDF comes from a fresh WriteContext that never sets the manager flag, so
        // it always uses the development style sheet.
        String xsl = context.getManagerReport() ? WebtoolAppUtil.NL_ST_MANAGEMENT_XSL_FOR_PDF
            : WebtoolAppUtil.NL_ST_DEVELOPMENT_XSL_FOR_PDF;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(pdf));
        try
        {
            // FOP resolves relative references against the folder of the PDF being written.
            Fop fop = FopFactory.newInstance(pdf.getAbsoluteFile().getParentFile().toURI()).newFop(MimeConstants.MIME_PDF, out);
            // The transform's XSL-FO output streams as SAX events into FOP's handler, which writes
            // the PDF bytes to out.
            TransformerFactory.newInstance().newTransformer(new StreamSource(new File(context.getXSLLocation() + xsl).getAbsoluteFile()))
                .transform(new StreamSource(xml), new SAXResult(fop.getDefaultHandler()));
        }
        catch (FOPException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (TransformerException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            out.close();
            // The XML is deleted whether rendering succeeded or failed.
            xml.delete();
        }
    }

    static File getFile(BaseLocation location)
    {
        // A location that is not a BaseFile is treated as a file path given by its identifier.
        return location instanceof BaseFile ? ((BaseFile)location).getFile() : new File(location.getIdentifier());
    }
}
