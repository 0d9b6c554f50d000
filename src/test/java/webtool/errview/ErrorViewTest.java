/*
 * Runs the HTML cleanup tool over a small broken page and examines what it leaves in its error
 * view and summary. The first test covers the summary's XML in plain and development form, sorting
 * by location and by error, suppression, and saving as XML, HTML and a binary report that the
 * application reopens. Other tests repeat runs to check the root summary count and a stored
 * suppression, save a Check XML report as HTML by command, and match each kind of suppression
 * against a set of errors. Each test gets a fresh application with report generation on, and
 * temporary page and report files that tearDown removes.
 */
package webtool.errview;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.xml.XMLUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.html.cleanup.HTMLCleanup;
import webtool.site.FileReference;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;
import webtool.tool.ErrorOutputBatchContext;

/**
 * A tool run fills its error view and summary; the errors are sorted, suppressed, and saved as
 * XML, HTML and a report that opens again.
 */
public class ErrorViewTest extends TestCase {
  private TestApp app;
  private File page;
  /**
   * Temporary file for the binary report; the savereport test also uses its name for its HTML and
   * XML files.
   */
  private File report;

  public ErrorViewTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    app.setGenerateReport(true);
    page = File.createTempFile("page", ".html");
    Writer w = new FileWriter(page);
    w.write("<html><body><p><b>x</p>\n</i></body></html>");
    w.close();
    report = File.createTempFile("errors", ".rpt");
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    page.delete();
    report.delete();
    app.exit();
  }

  /**
   * Parses XML text into a DOM document with default factory settings, so output can be checked by
   * element and attribute.
   */
  private static Document parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  public void testToolErrorsAreSortedSuppressedAndSaved() throws Exception {
    HTMLCleanup tool = new HTMLCleanup();
    SingleBatch batch = new SingleBatch(new FileAdaptor(page));
    // The batch goes through begin, iterate and end in that order; endBatch returns false because
    // the page has errors.
    TopBatchContext top = TopBatchContext.create(tool, batch);
    BatchContext bc = tool.beginBatch(batch, false, Tool.CREATE_OUTPUT, top, null, top);
    assertFalse(tool.endBatch(bc, top, batch.iterate(tool, bc, top)));

    ErrorSummary errorSummary = ((ErrorOutputBatchContext) bc).getErrorSummary();
    StringWriter out = new StringWriter();
    // A plain write context marks the root with status failure. The development-report context
    // below marks it instead with a failure count and adds a Summary element with numErrors. Both
    // forms hold the two Error elements.
    errorSummary.writeXML(out, new WriteContext());
    Document summary = parse(out.toString());
    assertEquals("failure", summary.getDocumentElement().getAttribute("status"));
    assertEquals(2, summary.getElementsByTagName("Error").getLength());
    WriteContext development = new WriteContext();
    development.setMelriRixDevelopmentReport(true);
    out = new StringWriter();
    errorSummary.writeXML(out, development);
    summary = parse(out.toString());
    assertEquals("1", summary.getDocumentElement().getAttribute("failure"));
    assertEquals("2", ((Element) summary.getElementsByTagName("Summary").item(0)).getAttribute("numErrors"));
    assertEquals(2, summary.getElementsByTagName("Error").getLength());

    ErrorView view = (ErrorView) ((ErrorOutputBatchContext) bc).getOutput();
    assertEquals(2, view.size());
    // Sorting by location orders the errors by line, 1 then 2. Sorting by error orders them by
    // message, so the first message compares lower than the second.
    view.sort(ErrorView.SORT_LOCATION);
    assertEquals(1, view.getError(0).getLine());
    assertEquals(2, view.getError(1).getLine());
    view.sort(ErrorView.SORT_ERROR);
    String kept = view.getError(0).getMessage();
    ErrorContext dropped = view.getError(1);
    assertTrue(kept.compareTo(dropped.getMessage()) < 0);
    // Suppressing the second error by message removes it from the view and registers the
    // suppression with the application's manager, which then hides that error too.
    view.suppress(null, dropped.createSuppression(MiscError.MESSAGE));
    assertEquals(1, view.size());
    assertTrue(app.getSuppressionManager().suppress(dropped));

    out = new StringWriter();
    view.writeXML(out);
    Document saved = parse(out.toString());
    assertEquals(1, saved.getElementsByTagName("Error").getLength());
    assertEquals(kept, saved.getElementsByTagName("Message").item(0).getTextContent());
    out = new StringWriter();
    view.writeHTML(out, new WriteContext());
    // The HTML output holds the message escaped for XML, after the start of the text.
    assertTrue(out.toString().indexOf(XMLUtil.toXML(kept, true)) > 0);

    // The view is written as a binary report and then opened through the application. The
    // listener, added before openReport, receives the reopened view as the event source.
    view.writeBinary(report);
    final Vector opened = new Vector();
    app.addPostOpenReportListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        opened.add(e.getSource());
      }
    });
    app.openReport(new BaseFile(report));
    ErrorView reopened = (ErrorView) opened.firstElement();
    assertEquals(1, reopened.size());
    assertEquals(kept, reopened.getError(0).getMessage());
    // The reopened view shows the same text as the saved one.
    assertEquals(view.getText(), reopened.getText());
  }

  /**
   * After each run of a tool the root summary of its view, which the status line shows, counts
   * that run's errors.
   */
  public void testRootSummaryCountsTheRunsErrors() throws Exception {
    HTMLCleanup tool = new HTMLCleanup();
    // The same tool runs twice on the page. Its second root summary must count only that run's 2
    // errors, not 4 carried over from the first run.
    for (int run = 0; run < 2; run++) {
      SingleBatch batch = new SingleBatch(new FileAdaptor(page));
      TopBatchContext top = TopBatchContext.create(tool, batch);
      BatchContext bc = tool.beginBatch(batch, false, Tool.CREATE_OUTPUT, top, null, top);
      tool.endBatch(bc, top, batch.iterate(tool, bc, top));
      ErrorSummary root = ((ErrorView) ((ErrorOutputBatchContext) bc).getOutput()).getSummary();
      assertEquals(2, root.getErrorCount());
      // The brief summary ends with the count, here " 2", and is also the failure message.
      assertTrue(root.getBriefSummary(), root.getBriefSummary().endsWith(" 2"));
    }
  }

  /**
   * A suppression stored in the preferences hides its error from the view of the next run.
   */
  public void testStoredSuppressionHidesTheErrorInTheNextRun() throws Exception {
    HTMLCleanup tool = new HTMLCleanup();
    ErrorView view = null;
    // Run 0 stores a message suppression for its first error with the application, so the view of
    // run 1 keeps one of the two errors.
    for (int run = 0; run < 2; run++) {
      SingleBatch batch = new SingleBatch(new FileAdaptor(page));
      TopBatchContext top = TopBatchContext.create(tool, batch);
      BatchContext bc = tool.beginBatch(batch, false, Tool.CREATE_OUTPUT, top, null, top);
      tool.endBatch(bc, top, batch.iterate(tool, bc, top));
      view = (ErrorView) ((ErrorOutputBatchContext) bc).getOutput();
      if (run == 0)
        app.getSuppressionManager().add(null, view.getError(0).createSuppression(MiscError.MESSAGE));
    }
    assertEquals(1, view.size());
  }

  /**
   * After a tool run, savereport with an HTML file writes the tool's errors through the error
   * summary's XML and the development report style sheet, leaving the same-named XML file as it was.
   */
  public void testSaveReportAsHTML() throws Exception {
    // Both files sit beside the page in the temporary folder and are named after the report file.
    File html = new File(page.getParentFile(), report.getName() + ".html");
    File xml = new File(page.getParentFile(), report.getName() + ".xml");
    Writer w = new FileWriter(xml);
    w.write("<a><b></a>");
    w.close();
    try {
      assertTrue(app.execute("checkxml " + xml.getPath()));
      assertTrue(app.execute("savereport -checkxml -html " + html.getPath()));
      String saved = FileUtil.getContents(html);
      assertTrue(saved, saved.indexOf("Check XML (failure)") > 0);
      assertTrue(saved, saved.indexOf("The element type \"b\" must be terminated") > 0);
      assertTrue(saved, saved.indexOf("<td>" + xml.getPath() + "</td><td>1</td>") > 0);
      assertEquals("<a><b></a>", FileUtil.getContents(xml));
    } finally {
      html.delete();
      xml.delete();
    }
  }

  /**
   * Builds a mask with x for each error the suppression hides and - for each it lets through, in
   * array order, so one assertion covers a whole case.
   */
  private static String matches(Suppression suppression, ErrorContext[] errors) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < errors.length; i++)
      sb.append(suppression.suppress(errors[i]) ? 'x' : '-');
    return sb.toString();
  }

  /**
   * What each kind of suppression offered for an error hides: the page, the line and message,
   * the error type anywhere or on the page, the message.
   */
  public void testSuppressionsMatchPageLineTypeAndMessage() throws Exception {
    WebItemReference a = FileReference.create(new File(page.getParentFile(), "a.html"), null, null);
    WebItemReference b = FileReference.create(new File(page.getParentFile(), "b.html"), null, null);
    MiscError error = new MiscError(a, 3, "Broken", "x", null);
    // The errors are the base error, then the same page on another line, another page with the
    // same line and text, another page with other text, and an exception error.
    ErrorContext[] errors = { error, new MiscError(a, 4, "Broken", "x", null),
        new MiscError(b, 3, "Broken", "x", null), new MiscError(b, 3, "Other", "y", null),
        new ExceptionError(new java.io.IOException("lost")) };
    // Reading the masks: SuppressFile(a) hides both a.html errors, and the specific suppression
    // hides only its own error. The error type with true hides all four MiscErrors but not the
    // exception, and with false only those on a.html. MESSAGE adds the matching text on b.html,
    // and ALL_MISC hides every MiscError.
    assertEquals("xx---", matches(new SuppressFile(a), errors));
    assertEquals("x----", matches(new SuppressSpecificError(error), errors));
    assertEquals("xxxx-", matches(new ErrorTypeSuppression(error, true), errors));
    assertEquals("xx---", matches(new ErrorTypeSuppression(error, false), errors));
    assertEquals("xxx--", matches(error.createSuppression(MiscError.MESSAGE), errors));
    assertEquals("xxxx-", matches(error.createSuppression(MiscError.ALL_MISC), errors));
  }
}
