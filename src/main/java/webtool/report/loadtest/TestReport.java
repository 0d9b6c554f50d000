package webtool.report.loadtest;

import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.api.output.InputDescriptor;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.api.output.data.LongStats;

import webtool.errview.ErrorOutput;
import webtool.errview.ErrorView;
import webtool.packet.TextUsable;
import webtool.test.Test;
import webtool.test.execution.TestSuiteLoadTestHelper;

/** What one virtual user's run of a test yields for the load-test report: execution times, failures, the error text and the data-source row used. */
public class TestReport extends SimRunnableOutput {

    private String suiteSuffix;
    private int index;
    private String testName;
    private String errorString;
    private String testPath;
    private int numericID = -1;
    private long relativeStartTime;
    private ExecutionMode execMode;
    private LongStats execTime = new LongStats();
    private int failureCount;
    private TextUsable result;
    private InputDescriptor inputDescriptor;

    public TestReport() {
    }

    /**
     * A report of the test at index in the suite shown with suiteSuffix; testPath names the test among all suites.
     */
    public TestReport(String suiteSuffix, int index, String testName, String errorString, String testPath) {
        this.suiteSuffix = suiteSuffix;
        this.index = index;
        this.testName = testName;
        this.errorString = errorString;
        this.testPath = testPath;
    }

    /** The id under which the runs of a test are counted as one job. */
    public static String getReportID(Test test) {
        return TestSuiteLoadTestHelper.getTestPath(test);
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setNumericID(int numericID) {
        this.numericID = numericID;
    }

    public void setRelativeStartTime(long relativeStartTime) {
        this.relativeStartTime = relativeStartTime;
    }

    public ExecutionMode getExecMode() {
        return execMode;
    }

    public void setExecMode(ExecutionMode execMode) {
        this.execMode = execMode;
    }

    public LongStats getExecTime() {
        return execTime;
    }

    public void setExecTime(LongStats execTime) {
        this.execTime = execTime;
    }

    /** Adds the time since startTime to the execution times, and counts a failure when the run did not pass. */
    public void reportTestTime(long startTime, boolean passed) {
        execTime.newValue(System.currentTimeMillis() - startTime);
        if (!passed) {
            incrementFailureCount();
        }
    }

    public int getFailureCount() {
        return failureCount;
    }

    public void incrementFailureCount() {
        failureCount++;
    }

    public TextUsable getResult() {
        return result;
    }

    public void setResult(TextUsable result) {
        this.result = result;
    }

    /** Takes the text of the errors shown in the output as the result, when the output is an error view holding errors. */
    public void attemptSetResult(ErrorOutput output) {
        if (output instanceof ErrorView) {
            ErrorView view = (ErrorView) output;
            if (view.size() > 0) {
                setResult(new TextUsable(view.getText()));
            }
        }
    }

    public void setInputDescriptor(InputDescriptor inputDescriptor) {
        this.inputDescriptor = inputDescriptor;
    }
}
