package webtool.test;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.grs.GRSUtil;
import com.ellelia.grs.RequirementProperty;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppUtil;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorSummary;
import webtool.errview.OriginalError;
import webtool.errview.ReportUtil;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Provides a summary of a ToolTest execution.
 * <p>
 * This class can handle being written out and subsequently read back in.
 * 
 */
public class ToolTestSummary extends TestSummary {

    /**
     * writeExternal writes this first, and readExternal accepts only 1..VERSION. A layout change
     * needs a new value and a matching read case.
     */
    private final static byte VERSION = 2;
    /**
     * Result of this test.
     */
    private final java.util.Vector<TestResult> testResults = new java.util.Vector<TestResult>();

    /**
     * Meant to stay index-aligned with testResults, one entry per iteration. writeXML and
     * writeGRSReport read testResults.elementAt(i) for each summary i.
     */
    private final java.util.Vector<ErrorSummary> errorSummaries = new java.util.Vector<ErrorSummary>();

    private static final String NL_ERROR_LIST1 = "<Errors";
    private static final String NL_INDEX = "index";
    private static final String NL_ERROR_LIST2 = "</Errors>\n";
    private static final String NL_END_TAG1 = ">";
    private static final String NL_END_TAG2 = "/>";
    private static final String NL_TEST_STATUS = "<Test status";
    private static final String NL_TEST_END = "</Test>";
    private static final String NL_STATUS = "status";
    private static final String NL_BEGIN_ITERATION = " [iteration ";
    private static final String NL_END_ITERATION = "]";
    private static final String NL_STARTTIME = "startTime";
    private static final String NL_STOPTIME = "stopTime";

    /**
     * Never written by writeExternal, so a summary built by the protected constructor and read
     * back has no test.
     */
    private transient ToolTest test;

    /**
     * Creates a new, empty ToolTestSummary.
     * <p>
     * This method should only be used for deserialization!
     */
    protected ToolTestSummary() { }

    /**
     * Constructs a ToolTestSummary object for the specified test, and sets the test to be
     * running.
     * 
     * @param test
     *            Test object the summary is for
     * @param tbc the TestBatchContext this test is running under.
     * @param parentTestSummary the summary of the parent test suite, or null for a root summary
     */
    public ToolTestSummary(TestBatchContext tbc, ToolTest test, TestSummary parentTestSummary, Vector<TestExecutionListener> executionListeners) {
        // The numeric test identifier is passed to the superclass as a string id.
        super(tbc, test.getLongName(), System.currentTimeMillis(), parentTestSummary, executionListeners,
                new Integer(test.getTestIdentifier()).toString());
        // A TestSuiteSummary parent gets this summary as a child. Any other non-null parent is
        // only logged and not linked. A null parent with a batch context makes this the root
        // summary.
        if (parentTestSummary instanceof TestSuiteSummary) {
            ((TestSuiteSummary) parentTestSummary).addTestSummary(this);
        } else if (parentTestSummary != null) {
            AppLogger.firewall("Expected TestSuiteSummary but got " + Util.debug(parentTestSummary)); //$NON-NLS-1$
        } else if (parentTestSummary == null && tbc != null) {
            tbc.setRootTestSummary(this);
        }

        this.test = test;
    }

    public ToolTest getToolTest() {
        return test;
    }

    /**
     * Adds the specified test result to the ToolTestSummary.
     * 
     * @param testResult result of a test
     */
    public void addResult(TestResult testResult) {
        // A failure counts as both ran and failed; a skip counts as skipped only. Every result is
        // appended so its index lines up with addErrorSummary. The stop time moves forward on each
        // result.
        if (testResult == TestResult.FAILURE) {
            testFailed++;
            testRan++;
            testResults.add(testResult);
        } else if (testResult == TestResult.SKIPPED) {
            testSkipped++;
            testResults.add(testResult);
        } else {
            testRan++;
            testResults.add(testResult);
        }

        setStopTime();
    }

    /**
     * FAILURE anywhere wins, and SUCCESS replaces SKIPPED. For example, [SKIPPED, SUCCESS,
     * SKIPPED] gives SUCCESS and [SUCCESS, FAILURE] gives FAILURE. No results gives SKIPPED,
     * logged if nothing was counted as skipped.
     */
    private TestResult getFinalResult() {
        TestResult tr = null;

        if (testResults.size() > 0) {
            tr = testResults.firstElement();

            for (int i = 1; i < testResults.size(); i++) {
                TestResult testResult = testResults.elementAt(i);
                if (testResult == TestResult.FAILURE) {
                    tr = testResult;
                    break;
                } else if (tr == TestResult.SKIPPED && testResult == TestResult.SUCCESS) {
                    tr = testResult;
                }
            }
        } else {
            tr = TestResult.SKIPPED;
            if (testSkipped == 0) {
                AppLogger.firewall("Something's not right people!");
            }
        }

        return tr;
    }

    /**
     * Writes the ToolTestSummary to the specified Writer (which is typically a file).
     * 
     * @param out the Writer (usually a file) to write to
     * @param writeContext the context controlling how the summary is written
     * @throws IOException
     */
    @Override
    public void writeXML(Writer out, WriteContext writeContext) throws IOException {
        // The opening tag is left unclosed so data source and testIdentifier attributes can
        // follow. It is closed below by either ">" ... "</Test>" or "/>".
        out.write(generateAttributeValue(NL_TEST_STATUS, getFinalResult().toString()) + generateAttributeValueUniformQuote("name",
                name) + generateAttributeValue(" ran", testRan) + generateAttributeValue("failure", testFailed)
                + generateAttributeValue("skipped", testSkipped)
                + generateAttributeValue("percentagePassed", ReportUtil.formatPercentage(percentagePassed))
                + generateAttributeValue("duration", (stopTime - startTime))
                + generateAttributeValue(NL_STARTTIME, WebtoolAppUtil.getTime(startTime))
                + generateAttributeValue(NL_STOPTIME, WebtoolAppUtil.getTime(stopTime)));

        addDataSourceInfo(out);

        if (printIds && testId != null) {
            out.write(generateAttributeValue("testIdentifier", testId));
        }

        // Child elements are written only when there are error summaries and the context asks for
        // errors; otherwise the tag self-closes.
        if (!errorSummaries.isEmpty()) {
            ErrorSummary es = errorSummaries.get(0);

            if (writeContext.getOutputErrors()) {
                out.write(NL_END_TAG1);

                for (int index = 0; index < errorSummaries.size(); ++index) {
                    es = errorSummaries.elementAt(index);
                    // Relies on a test result existing at every error summary index.
                    TestResult tr = testResults.elementAt(index);

                    writeContext.setIndent("    ");

                    es.writeOnlySpecificXML(out, writeContext);

                    // In MelriRix mode only each summary's specific XML is written, without the
                    // Errors wrapper.
                    if (!WebtoolApp.isMelriRix()) {
                        out.write(NL_ERROR_LIST1);

                        // The index attribute is one-based and only written for multiple
                        // iterations: the summary at index 0 gets index="1".
                        if (errorSummaries.size() > 1) {
                            out.write(generateAttributeValue(NL_INDEX, (index + 1)));
                        }

                        out.write(generateAttributeValue(NL_STATUS, tr.toString()));

                        out.write(NL_END_TAG1);

                        es.writeOnlyErrorContexts(out, writeContext);

                        out.write(NL_ERROR_LIST2);
                    }
                }

                out.write(NL_TEST_END);
            } else {
                out.write(NL_END_TAG2);
            }
        } else {
            out.write(NL_END_TAG2);
        }
    }

    /**
     * Returns the contexts of the errors that were part of this test.
     * <p>
     * Please note: This may return a different value than <code>getErrorCount()</code>!
     * 
     * @return the contexts of the errors that were part of this test.
     */
    public java.util.Vector<ErrorContext> getErrorContexts() {
        java.util.Vector<ErrorContext> ret = new java.util.Vector<ErrorContext>();

        for (ErrorSummary es : errorSummaries) {
            ret.addAll(es.getErrorContexts());
        }

        return ret;
    }

    /**
     * Returns the test ran count of this ToolTestSummary.
     * 
     * @return total of tests ran
     */
    @Override
    public int getTestRan() {
        // A size mismatch is only logged; the ran count is still returned.
        if (!(errorSummaries.size() == testResults.size())) {
            AppLogger.firewall("Something not right!  ErrorSummaries.size() = " + errorSummaries.size() + ", testSkipped = "
                    + testSkipped + ", testResults.size() = " + testResults.size() + ", this = " + Util.debug(this));
        }

        return testRan;
    }

    /**
     * Returns the failed count of this ToolTestSummary.
     * 
     * @return total of test failed
     */
    @Override
    public int getTestFailed() {
        return testFailed;
    }

    /**
     * Returns the skipped count of this ToolTestSummary.
     * 
     * @return total of test skipped
     */
    @Override
    public int getTestSkipped() {
        return testSkipped;
    }

    /**
     * Returns the percent passed of this ToolTestSummary.
     * 
     * @return double percent of passed test
     */
    @Override
    public double getPercentage() {
        // Computed fresh from the counters, while writeXML uses the percentagePassed field set by
        // tallyResults.
        return ReportUtil.percentagePassed(testFailed, testRan);
    }

    @Override
    public void getXBoxSummary(StringBuffer sb) {
        // Only failing tests are listed, one per line, with a newline only between entries.
        TestResult result = getFinalResult();
        if (result == TestResult.FAILURE) {
            if (sb.length() > 0) {
                sb.append("\n");
            }

            sb.append(name + " - " + result);
        }
    }

    /**
     * Writes this class to the serialization output stream.
     * 
     * @throws IOException
     * @see SerializationInput
     * @see SerializationOutput
     */
    @Override
    protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
        // The write order must match readExternal exactly: version, superclass data, result list,
        // summary count, then each summary.
        out.writeByteVersion(VERSION);
        super.writeExternal(out, scw);

        // testResults
        out.startList("result", testResults.size());

        for (TestResult tr : testResults) {
            out.prepareForListItem();
            // Stored as the int type and rebuilt on read through TestResult.getTestResult.
            out.writeInt(tr.getType(), "result");
        }

        out.endList();

        // Errors
        out.writeInt(errorSummaries.size(), "errorSummariesSize");

        for (int i = 0; i < errorSummaries.size(); ++i) {
            ErrorSummary es = errorSummaries.elementAt(i);
            es.writeOn(out, scw);
        }
    }

    /**
     * Reads this class from the serialization input stream.
     * 
     * @throws IOException For IO errors
     * @throws ClassNotFoundException For missing classes
     * @see SerializationInput
     * @see SerializationOutput
     */
    @Override
    protected void readExternal(SerializationInput in, ErrorContextLoader loader) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        // Unknown versions are rejected before any other data is consumed.
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in, loader);

        switch (version) {
        case 1:
            // nothing to do here
            break;

        case 2:
            // testResults
            int size1 = in.startList("result");
            for (int i = 0; i < size1; ++i) {
                in.prepareForListItem();
                TestResult result = TestResult.getTestResult(in.readInt("result"));
                testResults.add(result);
            }
            in.endList();
            break;

        default:
            throw new UnsupportedVersion(version);
        }

        // version 1 stored the test results as a plain count followed by the values
        if (version < 2) {
            int size2 = in.readInt("testResultsSize");
            for (int i = 0; i < size2; ++i) {
                TestResult result = TestResult.getTestResult(in.readInt("result"));
                testResults.add(result);
            }
        }

        // errorSummaries
        int size = in.readInt("errorSummariesSize");
        for (int i = 0; i < size; ++i) {
            ErrorSummary es = (ErrorSummary) ErrorSummary.readFrom(in, loader);
            errorSummaries.add(es);
        }
    }

    // ------------------------------------
    // GRS Output
    // ------------------------------------

    /**
     * Returns the test name with the iteration number appended.
     * 
     * @param index
     *            zero-based iteration index
     * @return String
     */
    private String getFullTestName(int index) {

        // With index 0, this gives "name [iteration 1]".
        return (name + NL_BEGIN_ITERATION + (index + 1) + NL_END_ITERATION);
    }

    /**
     * Write this tests results to GRS.
     * 
     * @param testGroup
     *            GRS Test Group
     */
    @Override
    public void writeGRSReport(final TestGroup testGroup, GRSContext context) {
        TestResult result = getFinalResult();

        // Skipped tests write nothing to GRS and leave the context's PRs unchanged.
        if (result != TestResult.SKIPPED) {
            Tool tool = test.getTool();

            Vector<RequirementProperty> localPRs = test.getGRSSettings().getPRNumbers();

            if (localPRs != null) {
                context.addPRs(localPRs);
            }

            // The root summary also adds the parent suite's PRs. At the end the root clears all
            // PRs, while a non-root removes only its own so enclosing PRs stay in effect.
            if (isRootTestSuite()) {
                TestSuite suite = test.getParentTestSuite();
                if (suite != null) {
                    context.addPRs(suite.getParentPrs());
                }
            }

            // Multiple iterations are reported as separate GRS tests, each named with its
            // iteration number and paired with the result at the same index.
            if (errorSummaries.size() > 1) {
                for (int i = 0; i < errorSummaries.size(); ++i) {
                    ErrorSummary es = errorSummaries.elementAt(i);
                    String testName = getFullTestName(i);
                    com.ellelia.reporting.Test newTest = GRSUtil.beginTest(testGroup, tool, test.getGRSPathName(), testName, context.getPRs());
                    TestResult tr = testResults.elementAt(i);
                    boolean success = tr.getType() == TestResult.SUCCESS_INT;

                    if (success) {
                        GRSUtil.beginMessage(newTest, tool.getToolCategory(), context.getPRs());
                    } else {
                        // 1: failure message
                        writeGRSMessages(newTest, 1, es.getErrorContexts(), context);
                    }

                    newTest.end(success);
                }
            } else {
                com.ellelia.reporting.Test newTest = GRSUtil.beginTest(testGroup, tool, test.getGRSPathName(), name, context.getPRs());
                Vector<ErrorContext> errorContexts = getErrorContexts();

                if (result == TestResult.SUCCESS) {
                    if (errorContexts.size() == 0) {
                        GRSUtil.beginMessage(newTest, tool.getToolCategory(), context.getPRs());
                    } else {
                        // 0: conditional success message
                        writeGRSMessages(newTest, 0, errorContexts, context);
                    }

                    newTest.end(true);
                } else if (result == TestResult.FAILURE) {
                    writeGRSMessages(newTest, 1, errorContexts, context);

                    newTest.end(false);
                }
            }

            if (isRootTestSuite()) {
                GRSUtil.endTestGroup(testGroup);
                context.clearPRs();
            } else {
                if (localPRs != null) {
                    context.removePRs(localPRs);
                }
            }
        }
    }

    /**
     * Writes one GRS message per error context, each tagged with the PRs currently in the context.
     */
    private void writeGRSMessages(final com.ellelia.reporting.Test newTest, final int errorType, java.util.Vector<ErrorContext> errorContexts, GRSContext context) {
        String toolCategory = test.getTool().getToolCategory();

        for (int index = 0; index < errorContexts.size(); ++index) {
            ErrorContext ec = errorContexts.elementAt(index);
            TestMessage msg = GRSUtil.beginMessage(newTest, ec.getPageDescription(), ec.getMessage(), ec.getLine(), errorType, toolCategory);
            ec.addGRSAttributes(msg);
            GRSUtil.addPRProperties(msg, context.getPRs());
        }
    }

    /**
     * Adds the error summary of the given batch context to this test summary.
     */
    public void addErrorSummary(BatchContext bc) {
        // Other batch context types are ignored. Each call appends one summary, expected once per
        // iteration alongside addResult.
        if (bc instanceof ErrorOutputBatchContext) {
            ErrorSummary es = ((ErrorOutputBatchContext) bc).getErrorSummary();
            errorSummaries.add(es);
            es.setParentSummary(this);
            es.notifyUnreportedErrors();
        }
    }

    /**
     * Returns the total error count of all error summaries.
     */
    @Override
    public int getErrorCount() {
        int count = 0;

        for (ErrorSummary es : errorSummaries) {
            count += es.getErrorCount();
        }

        return count;
    }
    
    /**
     * @see webtool.test.TestSummary#tallyResults()
     */
    @Override
    protected void tallyResults() {
        percentagePassed = ReportUtil.percentagePassed(testFailed, testRan);
    }

    /**
     * Collects the original errors matching the given error.
     * @param collector collects the original errors
     * @param error current context
     * @return Vector original errors
     */
    @Override
    public Vector<OriginalError> getOriginalErrors(Vector<OriginalError> collector, ErrorContext error) {
        if (errorSummaries == null) {
            return null;
        }

        // Matches are gathered separately and then appended; the caller's collector is returned.
        Vector<OriginalError> match = new Vector<OriginalError>();

        for (ErrorSummary summary : errorSummaries) {
            summary.getOriginalErrors(match, error);
        }

        collector.addAll(match);
        return collector;
    }

    /**
     * Get all errors contained by this test summary.
     * 
     * @return errors.
     */
    @Override
    public Vector<ErrorContext> getAllErrors() {
        Vector<ErrorContext> result = new Vector<ErrorContext>();
        if (errorSummaries != null) {
            for (ErrorSummary es : errorSummaries) {
                result.addAll(es.getAllErrors());
            }
            return result;
        }
        return result;
    }

    /**
     * Returns the error summaries of this test.
     */
    @Override
    public Vector<ErrorSummary> getSummaries() {
        // Returns the live vector, so changes made by callers affect this summary.
        return errorSummaries;
    }
}
