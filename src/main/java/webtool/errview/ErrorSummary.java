/*
 * Collects the errors one tool reports during a run, passes each on to an output such as an error
 * view, and turns them into counts, report rows, XML and test-report messages. Errors reported
 * before an output exists wait in a queue until notifyUnreportedErrors replays them. Summaries can
 * nest: the counts and getAllErrors walk the nested tree, while page counts, the security asset
 * and the XML error list use only this summary's own errors. A report run gathers error summaries
 * from a test summary tree with gatherAllErrorSummaries and drops them again with
 * removeTempSummaries. Serialization writes the errors and nested summaries after the inherited
 * test summary fields.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.grs.GRSUtil;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.report.templates.Report;
import webtool.report.templates.Summary1;
import webtool.report.templates.Summary2;
import webtool.suppress.Suppression;
import webtool.suppress.SuppressionList;
import webtool.test.TestResult;
import webtool.test.TestSummary;
import webtool.tool.ErrorOutputBatchContext;
import webtool.traffic.NamedObjectUsable;

/**
 * The errors one tool reported in a run, with the summaries of the tools it ran, written into reports.
 */
public class ErrorSummary extends TestSummary implements ErrorOutput {

  /**
   * Format byte of this class, written ahead of the inherited fields and required to match exactly
   * on reading.
   */
  private static final int VERSION = 1;
  /**
   * Tool category that marks a summary as a security test.
   */
  private static final String NL_SECURITY = "Security";

  /** The report category of the tool. */
  public String type = "";
  /** Whether reports list the pages of each page list. */
  public static boolean verbose;
  public static boolean summarizePages;
  public Vector<PageList> pageLists = new Vector<PageList>();
  /**
   * Null until the first nested summary is added; every method that walks it checks for null
   * first.
   */
  protected Vector<ErrorSummary> summaries;

  /**
   * Own errors, guarded by locking this vector; readers take copies through getErrorContexts.
   */
  private final Vector<ErrorContext> errorContexts = new Vector<ErrorContext>();
  /**
   * Summaries nested only for one report by gatherAllErrorSummaries.
   */
  private final Vector<ErrorSummary> tempSummaries = new Vector<ErrorSummary>();
  /**
   * Errors reported while the output was null, in report order.
   */
  private final Vector<ErrorContext> unreported = new Vector<ErrorContext>();
  private final HashMap<String, NamedObjectUsable> trafficMap = new HashMap<String, NamedObjectUsable>();
  /**
   * Transient and not written by writeExternal, so a summary read back has no output and queues
   * its reports.
   */
  private transient ErrorOutput output;
  private Vector categoryInformation;
  private boolean security;

  // for reading back
  public ErrorSummary() {
  }

  public ErrorSummary(String name, ErrorView view) {
    this.name = name;
    this.output = view;
    this.startTime = System.currentTimeMillis();
  }

  public ErrorSummary(ErrorOutputBatchContext bc, ErrorOutput output) {
    this.output = output;
    this.startTime = System.currentTimeMillis();
    Tool tool = bc.getTool();
    // Without a tool the name stays unset, the type stays empty and security stays false.
    if (tool != null) {
      name = tool.getName();
      type = tool.getReportType();
      security = NL_SECURITY.equals(tool.getToolCategory());
    }
  }

  // errors

  /**
   * Keeps the error and hands it on to the output; without an output it waits for notifyUnreportedErrors.
   */
  public boolean report(ErrorContext error) {
    // The error is kept whether or not an output exists, so the counts include it even before it
    // is shown.
    synchronized (errorContexts) {
      errorContexts.addElement(error);
    }
    if (output == null) {
      unreported.addElement(error);
      // A queued error counts as accepted; the output's answer only comes once it receives the
      // error.
      return true;
    }
    return output.report(error);
  }

  public boolean remove(ErrorContext error) {
    boolean removed;
    synchronized (errorContexts) {
      // The result reflects only the own list; the queue and the output are cleared of the error
      // as well.
      removed = errorContexts.removeElement(error);
    }
    unreported.removeElement(error);
    if (output != null)
      output.remove(error);
    return removed;
  }

  public void notifyUnreportedErrors() {
    // With no output yet, the queue is left intact for a later call.
    if (output == null)
      return;
    for (int i = 0; i < unreported.size(); i++)
      output.report(unreported.elementAt(i));
    // Cleared after the loop, so each queued error is handed over once and in order.
    unreported.removeAllElements();
  }

  public ErrorOutput getOutput() {
    return output;
  }

  /**
   * An error view given as output also counts this summary's errors in its root summary.
   */
  public void setOutput(ErrorOutput output) {
    this.output = output;
    if (output instanceof ErrorView) {
      ErrorSummary root = ((ErrorView) output).getSummary();
      // The view's root is not nested again when it is this summary or already holds it somewhere
      // in its tree, which would count its errors twice.
      if (!getAllNestedSummaries(root).contains(this))
        root.addNestedSummary(this);
    }
  }

  public Vector<ErrorContext> getErrorContexts() {
    synchronized (errorContexts) {
      // A copy, so callers can iterate while other threads report.
      return new Vector<ErrorContext>(errorContexts);
    }
  }

  /**
   * This summary's errors and those of the summaries nested in it.
   */
  public Vector<ErrorContext> getAllErrors() {
    Vector<ErrorContext> all = getErrorContexts();
    if (summaries != null)
      for (int i = 0; i < summaries.size(); i++)
        all.addAll(summaries.elementAt(i).getAllErrors());
    return all;
  }

  protected int countErrors() {
    int n = 0;
    synchronized (errorContexts) {
      // Example: three own errors with one suppressed, plus a nested summary with two unsuppressed
      // errors, gives 4.
      for (int i = 0; i < errorContexts.size(); i++)
        if (!errorContexts.elementAt(i).isSuppressed())
          n++;
    }
    if (summaries != null)
      for (int i = 0; i < summaries.size(); i++)
        n += summaries.elementAt(i).countErrors();
    return n;
  }

  public int getErrorCount() {
    return countErrors();
  }

  public Vector<OriginalError> getOriginalErrors(Vector<OriginalError> firstList, ErrorContext parentContext) {
    Vector<OriginalError> result = new Vector<OriginalError>();
    if (firstList != null)
      result.addAll(firstList);
    Vector<ErrorContext> all = getAllErrors();
    for (int i = 0; i < all.size(); i++) {
      Object orig = all.elementAt(i).getErrorData(OriginalError.STR_ORIGINAL_ERROR);
      // The parent is compared by identity, so a non-null parent matches only errors whose stored
      // original error is that very object.
      if (orig == parentContext || parentContext == null && orig != null)
        result.addElement(new OriginalError(all.elementAt(i)));
    }
    return result;
  }

  // nesting

  public void addNestedSummary(ErrorSummary summary) {
    if (summaries == null)
      summaries = new Vector<ErrorSummary>();
    summaries.addElement(summary);
  }

  public Vector<ErrorSummary> getSummaries() {
    return summaries;
  }

  /**
   * Nests, for one report, every error summary found below the test summary; removeTempSummaries takes them out again.
   */
  public void gatherAllErrorSummaries(TestSummary root) {
    Vector<? extends TestSummary> children = root.getSummaries();
    if (children == null)
      return;
    // Plain test summaries are searched further, while an error summary is taken whole and its own
    // nested summaries come with it.
    for (int i = 0; i < children.size(); i++) {
      TestSummary child = children.elementAt(i);
      if (child instanceof ErrorSummary) {
        // A summary already nested, such as a run's reporting to this view, is not added twice.
        if (!getAllNestedSummaries(this).contains(child)) {
          addNestedSummary((ErrorSummary) child);
          // Recorded so that removeTempSummaries takes out exactly these and keeps summaries
          // nested earlier.
          tempSummaries.addElement((ErrorSummary) child);
        }
      } else if (child != null) {
        gatherAllErrorSummaries(child);
      }
    }
  }

  public void removeTempSummaries() {
    // Must follow the report; until then the counts, errors and rows include the gathered
    // summaries.
    if (summaries != null)
      summaries.removeAll(tempSummaries);
    tempSummaries.removeAllElements();
  }

  /**
   * The summary and, depth first, every summary nested in it.
   */
  public static Vector<TestSummary> getAllNestedSummaries(ErrorSummary es) {
    Vector<TestSummary> all = new Vector<TestSummary>();
    // The summary itself comes first, so a contains check against the result also matches it.
    all.addElement(es);
    if (es.summaries != null)
      for (int i = 0; i < es.summaries.size(); i++)
        all.addAll(getAllNestedSummaries(es.summaries.elementAt(i)));
    return all;
  }

  /**
   * Adds the counts and errors of another summary to this one.
   */
  public synchronized void combine(ErrorSummary summary) {
    Vector<ErrorContext> other = summary.getErrorContexts();
    synchronized (errorContexts) {
      // Only the own errors and the counts are taken; the other summary's nested summaries and
      // queued errors are not.
      errorContexts.addAll(other);
    }
    testRan += summary.testRan;
    testFailed += summary.testFailed;
  }

  // results

  public void setTestRan() {
    // A tool run counts as one test, whatever number of errors it found.
    testRan = 1;
  }

  public void setTestFailed() {
    // Failed is 1 when any unsuppressed error exists anywhere in the tree, otherwise 0.
    testFailed = getErrorCount() > 0 ? 1 : 0;
  }

  protected void tallyResults() {
    setTestRan();
    setTestFailed();
    // Both counts are 0 or 1 at this point, so the percentage comes from a single test.
    percentagePassed = ReportUtil.percentagePassed(testFailed, testRan);
  }

  public TestResult getTestResult() {
    return getErrorCount() > 0 ? TestResult.FAILURE : TestResult.SUCCESS;
  }

  /**
   * Ends the run: the stop time, the page lists of the tested sites (in MelriRix), the subclass data, then the counts.
   */
  public void finish(ErrorOutputBatchContext bc) {
    setStopTime();
    // The report writer step runs only when WebtoolApp says so; the counts are tallied last, after
    // the updateData hook.
    if (WebtoolApp.isMelriRix())
      new MelriRixReportWriter(this).finish(bc);
    updateData(bc);
    tallyResults();
  }

  protected void updateData(BatchContext bc) {
  }

  public String getBriefSummary() {
    int n = getErrorCount();
    // Example: a summary named Links with 4 unsuppressed errors gives the translated phrase for
    // Links followed by " 4".
    return WebtoolConstants.get("errors.for.compound", getName()) + " " + n;
  }

  protected int getNumPages() {
    Vector<String> pages = new Vector<String>();
    Vector<ErrorContext> all = getErrorContexts();
    for (int i = 0; i < all.size(); i++) {
      // Counts distinct page names among the own errors, suppressed ones included, and skips
      // errors with no page. Example: errors on a, a, b and on no page give 2.
      String page = all.elementAt(i).getPageDescription();
      if (page != null && !pages.contains(page))
        pages.addElement(page);
    }
    return pages.size();
  }

  public boolean isSecurity() {
    return security;
  }

  /**
   * The page of the first error, the asset a security test reports on.
   */
  public String getSecurityAsset() {
    Vector<ErrorContext> all = getErrorContexts();
    // Own errors only, in report order; null when none has a URL.
    for (int i = 0; i < all.size(); i++)
      if (all.elementAt(i).getURL() != null)
        return all.elementAt(i).getURL();
    return null;
  }

  /**
   * The pages with unsuppressed errors, grouped by host.
   */
  public HashMap<String, Vector<String>> getPagesWithErrorsPerDomain() {
    HashMap<String, Vector<String>> map = new HashMap<String, Vector<String>>();
    Vector<ErrorContext> all = getErrorContexts();
    for (int i = 0; i < all.size(); i++) {
      ErrorContext error = all.elementAt(i);
      String page = error.getPageDescription();
      if (page == null || error.isSuppressed())
        continue;
      String domain;
      try {
        domain = new URL(page).getHost();
      } catch (MalformedURLException e) {
        // A page name that is not a URL is grouped under the empty string.
        domain = "";
      }
      Vector<String> pages = map.get(domain);
      if (pages == null) {
        pages = new Vector<String>();
        map.put(domain, pages);
      }
      // A page is listed once per host, however many errors it has.
      if (!pages.contains(page))
        pages.addElement(page);
    }
    return map;
  }

  public Vector getCategoryInformation() {
    return categoryInformation;
  }

  public void setCategoryInformation(Vector info) {
    categoryInformation = info;
  }

  public void compileMelriRixReportInfo() {
    categoryInformation = new CategoryInformation().compileReport(this);
  }

  // traffic

  public void addToTrafficMap(String key, NamedObjectUsable traffic) {
    trafficMap.put(key, traffic);
  }

  public void removeTraffic(String key) {
    trafficMap.remove(key);
  }

  // reports

  /**
   * Adds this summary's rows to the report page: its name, the number of errors, then the nested summaries.
   */
  public boolean show(Report page) {
    showSummaryName(page);
    Summary1 sum = Summary1.create(page.getDocument());
    // The count includes nested summaries, whose own rows follow, so a nested error shows in this
    // row and again in its own.
    sum.setTextCount(Integer.toString(getErrorCount()));
    sum.setTextDescription(WebtoolConstants.get("errors2"));
    page.getElementSummary().appendChild(sum.getFragment());
    showNestedSummaries(page);
    return true;
  }

  protected void showSummaryName(Report page) {
    Summary2 sum = Summary2.create(page.getDocument());
    // The name row carries an empty count.
    sum.setTextCount("");
    sum.setTextDescription(getName());
    page.getElementSummary().appendChild(sum.getFragment());
  }

  protected void showNestedSummaries(Report page) {
    if (summaries != null)
      for (int i = 0; i < summaries.size(); i++)
        summaries.elementAt(i).show(page);
  }

  public void writeXML(Writer out, WriteContext wc) throws IOException {
    writeErrorSummary(out, wc);
  }

  public void writeErrorSummary(Writer out, WriteContext wc) throws IOException {
    // setSummaryEndTag runs before writing because writeSpecificXML ends its Summary element with
    // the context's tag end.
    ReportWriter writer = wc.getMelriRixDevelopmentReport() ? new MelriRixReportWriter(this)
        : new ReportWriter(this);
    writer.setSummaryEndTag(wc);
    writer.writeErrorSummary(out, wc);
  }

  /**
   * The suppressions in force, of the application and of the open project, with how many errors each hid.
   */
  public void writeSuppressions(Writer out, WriteContext wc) throws IOException {
    WebtoolApp app = WebtoolApp.getWebtoolApp();
    // Without a running application nothing is written, not even the Suppressions element.
    if (app == null)
      return;
    out.write("<Suppressions>\n");
    // Application-wide suppressions come first, then those of the open project.
    writeSuppressions(out, app.getSuppressionManager().getAppList());
    WebProject project = app.getProject();
    if (project != null)
      writeSuppressions(out, project.getSuppressionList());
    out.write("</Suppressions>\n");
  }

  private static void writeSuppressions(Writer out, SuppressionList list) throws IOException {
    if (list == null)
      return;
    for (Iterator<Suppression> it = list.iterator(); it.hasNext();) {
      Suppression s = it.next();
      out.write("<Suppression" + XMLUtil.getAttribute("description", s.getDescription())
          + XMLUtil.getAttribute("hits", Integer.toString(s.getHits())) + "/>\n");
    }
  }

  /**
   * The Summary element with the pages and errors counted, ended as the report writer set the context.
   */
  public void writeSpecificXML(Writer out, WriteContext wc, String asset) throws IOException {
    // filesTested counts only the own pages while numErrors includes nested summaries; the asset
    // attribute appears only when one is given.
    out.write(wc.getIndent() + "<Summary" + XMLUtil.getAttribute("filesTested", Integer.toString(getNumPages()))
        + XMLUtil.getAttribute("numErrors", Integer.toString(getErrorCount()))
        + (asset == null ? "" : XMLUtil.getAttribute("asset", asset)) + wc.getSummaryTagEnd());
  }

  public void writeOnlySpecificXML(Writer out, WriteContext wc) throws IOException {
    writeSpecificXML(out, wc, null);
  }

  public void writeOnlyErrorContexts(Writer out, WriteContext wc) throws IOException {
    Vector<ErrorContext> all = getErrorContexts();
    // Suppressed errors and nested summaries are left out.
    for (int i = 0; i < all.size(); i++)
      if (!all.elementAt(i).isSuppressed())
        all.elementAt(i).writeXML(out, wc);
  }

  public void getXBoxSummary(StringBuffer testSummary) {
    testSummary.append(getBriefSummary());
  }

  public void writeGRSReport(TestGroup group, GRSContext context) {
    Test test = GRSUtil.beginTest(group, null, getName(), getName(), context.getPRs());
    // Errors of the whole tree are listed with suppressed ones skipped, and the test passes only
    // when the error count is zero.
    Vector<ErrorContext> all = getAllErrors();
    for (int i = 0; i < all.size(); i++) {
      ErrorContext ec = all.elementAt(i);
      if (ec.isSuppressed())
        continue;
      GRSUtil.beginMessage(test, ec.getPageDescription(), ec.getMessage(), ec.getLine(), 1, type);
    }
    test.end(getErrorCount() == 0);
  }

  /**
   * One failure message per error on the given test.
   */
  public static void writeGRSErrors(Test test, Tool tool, GRSContext context, Vector<ErrorContext> errors) {
    // Unlike writeGRSReport, suppressed errors are not filtered here; a null tool gives a null
    // category.
    String category = tool == null ? null : tool.getToolCategory();
    for (int i = 0; i < errors.size(); i++) {
      ErrorContext ec = errors.elementAt(i);
      ec.addGRSAttributes(GRSUtil.beginMessage(test, ec.getPageDescription(), ec.getMessage(),
          ec.getLine(), 1, category));
    }
  }

  // serialization

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    // The own version byte comes before the inherited fields, as readExternal expects; the errors
    // follow with a count in front, then the nested summaries the same way.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
    scw.write(out, type);
    Vector<ErrorContext> all = getErrorContexts();
    out.writeInt(all.size(), "errors");
    for (int i = 0; i < all.size(); i++)
      ErrorView.writeErrorContext(all.elementAt(i), out, scw);
    int n = summaries == null ? 0 : summaries.size();
    out.writeInt(n, "summaries");
    for (int i = 0; i < n; i++)
      summaries.elementAt(i).writeOn(out, scw);
  }

  protected void readExternal(SerializationInput in, ErrorContextLoader loader)
      throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version != VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in, loader);
    type = loader.readUTF(in);
    int n = in.readInt("errors");
    // Errors are appended to the list, so the read expects a fresh summary.
    for (int i = 0; i < n; i++)
      errorContexts.addElement(ErrorContext.readFrom(loader, in));
    n = in.readInt("summaries");
    // Each nested summary is read as a TestSummary and must be an ErrorSummary.
    for (int i = 0; i < n; i++)
      addNestedSummary((ErrorSummary) TestSummary.readFrom(in, loader));
  }
}
