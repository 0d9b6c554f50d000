/*
 * Records the results of one test suite run as a tree node whose children are the summaries of its
 * tests and nested suites. The constructor attaches the node to its parent suite summary, or, when
 * there is no parent, makes it the batch's root summary. tallyResults walks the children to fill
 * in the counts and the stop time. writeXML, writeGRSReport and the serialization methods recurse
 * through the children in stored order. Most methods that touch the child list are synchronized on
 * this node.
 */
package webtool.test;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.grs.GRSUtil;
import com.ellelia.reporting.TestGroup;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.OriginalError;
import webtool.errview.ReportUtil;

public class TestSuiteSummary extends TestSummary {

  private static final String STR_UNSAVED_PROJ = WebtoolConstants.get("unsaved.project");
  private static final String NL_TESTSUITE_START = "<TestSuite";
  private static final String NL_RAN = "ran";
  private static final String NL_FAIL = "failure";
  private static final String NL_SKIP = "skipped";
  private static final String NL_TESTSUITE_END = "</TestSuite>";
  private static final String NL_PROJECT = "project";

  private static final byte VERSION = 1;

  /**
   * Holds the child summaries in the order they were added or read. getTestSummaries returns this
   * same vector to callers.
   */
  private final Vector<TestSummary> testSummaries = new Vector<TestSummary>();
  /**
   * The suite this summary describes. readExternal does not restore it, so a summary read back has
   * none, and writeXML and writeGRSReport then skip their suite-based steps.
   */
  protected TestSuite branch;

  protected TestSuiteSummary() {
  }

  public TestSuiteSummary(TestBatchContext tbc, TestSuite suite, TestSummary parentTestSummary,
                          Vector<TestExecutionListener> executionListeners) {
    super(
      tbc,
      suite.getDisplayName(),
      System.currentTimeMillis(),
      parentTestSummary,
      executionListeners,
      new Integer(suite.getTestIdentifier()).toString()
    );
    // A parent that is not a suite summary is logged rather than linked. A summary without a
    // parent becomes the root only when there is a batch context.
    if (parentTestSummary instanceof TestSuiteSummary) {
      ((TestSuiteSummary)parentTestSummary).addTestSummary(this);
    } else if (parentTestSummary != null) {
      AppLogger.firewall("Expected TestSuiteSummary");
    } else if (parentTestSummary == null && tbc != null) {
      tbc.setRootTestSummary(this);
    }
    branch = suite;
    setProjectPath(suite.getBaseLocation());
  }

  /**
   * Returns an existing child ToolTestSummary whose name equals the tool test's long name, so a
   * tool test already seen in this suite gets the same summary back. Otherwise it builds a new one
   * with this node as parent.
   */
  synchronized TestSummary createToolTestSummary(
    TestBatchContext tbc,
    ToolTest tt,
    Vector<TestExecutionListener> listeners
  ) {

    TestSummary ret = null;
    for (TestSummary ts : testSummaries) {
      if (ts instanceof ToolTestSummary &&
          StringUtil.equals(((ToolTestSummary)ts).getName(), tt.getLongName())) {
        ret = ts;
        break;
      }
    }
    if (ret == null) {
      ret = new ToolTestSummary(tbc, tt, this, listeners);
    }
    return ret;
  }


  public Vector<TestSummary> getTestSummaries() {
    return testSummaries;
  }

  @Override
  public int getTestFailed() {
    // Sums the children's counts recursively instead of reading the tallied field, so the result
    // does not depend on tallyResults having run.
    int ret = 0;
    for (TestSummary ts : testSummaries) {
      ret += ts.getTestFailed();
    }
    return ret;
  }

  public synchronized void addTestSummary(TestSummary summary) {
    testSummaries.add(summary);
  }

  public void beginTestSuiteXML(
    Writer out,
    String name,
    int testRan,
    int testFailed,
    int testSkipped,
    double percentagePassed,
    long duration,
    boolean isRoot,
    String projectPath,
    boolean bodyOnly,
    WriteContext writeContext
  ) throws IOException {
    out.write(
      new StringBuilder(NL_TESTSUITE_START)
        .append(generateAttributeValueUniformQuote(
          "name",
          ReportUtil.createXML(name, true, false, writeContext)
        ))
        .append(generateAttributeValue(NL_RAN, testRan))
        .append(generateAttributeValue(NL_FAIL, testFailed))
        .append(generateAttributeValue(NL_SKIP, testSkipped))
        .append(generateAttributeValue(
          "percentagePassed", ReportUtil.formatPercentage(percentagePassed)
        ))
        .append(generateAttributeValue("duration", duration))
        .toString()
    );
    if (printIds && testId != null) {
      out.write(generateAttributeValue("testIdentifier", testId));
    }
    // Only the root gets type="project" and a project attribute. In MelriRix with a project file
    // open, that file's identifier replaces the passed path. A null or blank path falls back to
    // the unsaved-project label.
    if (isRoot) {
      out.write(" type=\"project\"");
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      BaseLocation loc = app == null ? null : app.getProjectFile();
      if (loc != null && WebtoolApp.isMelriRix()) {
        projectPath = loc.getIdentifier();
      }
      String str = ((projectPath != null && projectPath.trim().length() > 0) ?
                    projectPath : STR_UNSAVED_PROJ);
      out.write(generateAttributeValue(NL_PROJECT, ReportUtil.createXML(str, false, false, writeContext)));
    }
    out.write(">");
  }

  public static void endTestSuiteXML(Writer out) throws IOException {
    out.write(NL_TESTSUITE_END);
  }

  public synchronized void writeXML(Writer out, WriteContext writeContext) throws IOException {
    try {
      String resolvedPath = "";
      // The root keeps its stored project path. Every other node, and a root without a path, takes
      // the path from its suite's base location. With neither, the path stays empty.
      if (projectPath != null && parent == null) {
        resolvedPath = projectPath.getIdentifier();
      } else if (branch != null) {
        projectPath = branch.getBaseLocation();
        if (projectPath != null) {
          resolvedPath = projectPath.getIdentifier();
        }
      }

      // When the write context has a base location, the path is resolved against that location
      // through FileUtil before it goes into the project attribute.
      if (writeContext.getBaseLocation() != null && projectPath != null) {

        resolvedPath = FileUtil.resolveFileName(true,
                                                new File(writeContext.getBaseLocation().getIdentifier()),
                                                new File(resolvedPath));

      }

      beginTestSuiteXML(
        out,
        name,
        testRan,
        testFailed,
        testSkipped,
        percentagePassed,
        stopTime - startTime,
        parent == null,
        resolvedPath,
        writeContext.getWriteXMLBodyOnly(),
        writeContext
      );

      // Children are written inside this TestSuite element, so the XML tree mirrors the summary
      // tree.
      for (TestSummary next : testSummaries) {
        next.writeXML(out, writeContext);
      }

      endTestSuiteXML(out);
    } catch (IOException e) {
      // The error is shown to the user and still rethrown, so callers also see the failure.
      AppLogger.showMessage(e.getMessage());
      throw e;
    }
  }

  public synchronized void getXBoxSummary(StringBuffer sb) {
    for (TestSummary next : testSummaries) {
      next.getXBoxSummary(sb);
    }
  }

  protected synchronized void tallyResults() {
    // Counters are reset first so repeated calls do not add to earlier totals, and each child is
    // tallied before its counts are read. For example, children with 3 and 5 ran and 1 and 0
    // failed give testRan 8 and testFailed 1.
    testRan = 0;
    testFailed = 0;
    testSkipped = 0;
    Iterator<TestSummary> it = getTestSummaries().iterator();
    while (it.hasNext()) {
      TestSummary test = it.next();
      test.tallyResults();
      testRan += test.getTestRan();
      testFailed += test.getTestFailed();
      testSkipped += test.getTestSkipped();
    }
    percentagePassed = ReportUtil.percentagePassed(testFailed, testRan);
    setStopTime();
  }

  public void tallyResultsForRegressionTest() {
    tallyResults();
  }

  /**
   * The record layout is the byte version, then the superclass fields, then the child count, then
   * each child's own record. readExternal reads them in the same order.
   */
  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);

    out.writeInt(testSummaries.size(), "testSummariesSize");
    for (int i = 0; i < testSummaries.size(); i++) {
      TestSummary testSummary = testSummaries.elementAt(i);
      testSummary.writeOn(out, scw);
    }
  }

  protected void readExternal(SerializationInput in, ErrorContextLoader loader) throws IOException,
      ClassNotFoundException {
    byte version = in.readByteVersion();
    if (version>VERSION || version<1) {
      throw new UnsupportedVersion(version);
    }

    super.readExternal(in, loader);

    switch (version) {
    case 1:
      int size = in.readInt("testSummariesSize");
      for (int i = 0; i < size; i++) {
        TestSummary testSummary = TestSummary.readFrom(in, loader);
        // Each child read back gets this node as parent, because the tree is rebuilt here rather
        // than through the constructor that links children.
        testSummary.setParentSummary(this);
        testSummaries.add(testSummary);
      }
      break;
    }
  }

  public synchronized int getErrorCount() {
    int ret = 0;
    for (TestSummary ts : testSummaries) {
      ret += ts.getErrorCount();
    }
    return ret;
  }

  @Override
  public synchronized void writeGRSReport(TestGroup testGroup, GRSContext context){

    // PR numbers are added to the shared context before the children report, so every child's
    // report sees this suite's PRs along with those of the enclosing suites. A non-root node
    // removes its own PRs again afterwards, so its siblings are not affected.
    if(branch!=null){
      if(isRootTestSuite()){
        context.addPRs(branch.getParentPrs()); // if rootTestSuite add all PR numbers
      }else{
        context.addPRs(branch.getGRSSettings().getPRNumbers());
      }
    }
    for (TestSummary sum : testSummaries) {
      sum.writeGRSReport(testGroup, context);
    }

    if(isRootTestSuite()){
      // if rootTestSuite you are done otherwise remove current PR #'s
      GRSUtil.endTestGroup(testGroup);
    }else{
      if(branch!=null)
        context.removePRs(branch.getGRSSettings().getPRNumbers());// remove the PR #s
    }
  }

  @Override
public Vector<OriginalError> getOriginalErrors (Vector<OriginalError> collector, ErrorContext error){
    // Children collect into a fresh vector that is appended to the collector in one step; the
    // collector itself is returned.
    Vector<OriginalError> match = new Vector<OriginalError>();
    for (TestSummary summary : testSummaries){
      summary.getOriginalErrors(match,error);
    }
    collector.addAll(match);
    return collector;
  }

    /**
       * Gets all errors from sub tests.
       */
      @Override
    	public Vector<ErrorContext> getAllErrors() {
    		// Concatenates every child's errors in child order. A node without children gives an
    		// empty vector.
    		Vector<ErrorContext> result = new Vector<ErrorContext>();

    		if (testSummaries != null) {
    			for (Iterator<TestSummary> it = testSummaries.iterator(); it.hasNext();) {
    				TestSummary ts = it.next();
    				result.addAll(ts.getAllErrors());
    			}
    			return result;
    		} else {
    			return result;
    		}
    	}

    @Override
    public Vector<TestSummary> getSummaries() {
      return getTestSummaries();
    }

}
