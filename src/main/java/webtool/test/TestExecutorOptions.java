/*
 * Mutable holder for the settings that TestExecutor's constructor copies field by field when a run
 * starts. Regression options come only from a constructor and have no setter. The int and
 * CLI-style constructors always create them, the CLI-style one with no regression. The constructor
 * that takes RegressionOptions stores whatever it is given, and TestExecutor.run calls methods on
 * that value, so it should not be null. Every other field starts null or false until its setter is
 * called, and the report writer summary can only be set through the CLI-style constructor. Changes
 * made after an executor is built do not reach that executor, because its constructor copies the
 * values.
 */
package webtool.test;

import webtool.diff.RegressionOptions;
import webtool.security.test.SecurityOptions;
import webtool.test.cli.BrowserOptions;
import webtool.test.cli.DataSourceRowOptions;
import webtool.test.cli.ReportWriterSummary;
import webtool.test.cli.TestNameOptions;

public class TestExecutorOptions {

  private RegressionOptions regOptions;
  private TestNameOptions testNameOptions;
  private DataSourceRowOptions dataSourceRowOptions;
  private ReportWriterSummary reportWriterSummary;
  private AbstractRegressionControlCreator regressionControlCreator;
  private BrowserOptions browserOptions;
  private SecurityOptions securityOptions;
  private Test startingTest;
  private boolean recording;
  private boolean captureAllTraffic;
  private DataCollectionGovernor collectionGovernor;

  public TestExecutorOptions(int regressionType) {
    // Same as building RegressionOptions from the given type with -1 as its second argument.
    this(new RegressionOptions(regressionType, -1));
  }

  public TestExecutorOptions(RegressionOptions options) {
    regOptions = options;
  }

  public TestExecutorOptions(TestNameOptions testNameOptions, DataSourceRowOptions dataSourceRowOptions, ReportWriterSummary reportWriterSummary) {
    this.testNameOptions = testNameOptions;
    this.dataSourceRowOptions = dataSourceRowOptions;
    this.reportWriterSummary = reportWriterSummary;
    // CLI-style runs never create regression controls by default.
    regOptions = new RegressionOptions(RegressionOptions.NONE, -1);
  }

  public RegressionOptions getRegressionOptions() {
    return regOptions;
  }

  public TestNameOptions getTestNameOptions() {
    return testNameOptions;
  }

  public void setTestNameOptions(TestNameOptions testNameOptions) {
    this.testNameOptions = testNameOptions;
  }

  public DataSourceRowOptions getDataSourceRowOptions() {
    return dataSourceRowOptions;
  }

  public void setDataSourceRowOptions(DataSourceRowOptions dataSourceRowOptions) {
    this.dataSourceRowOptions = dataSourceRowOptions;
  }

  public ReportWriterSummary getReportWriterSummary() {
    return reportWriterSummary;
  }

  public AbstractRegressionControlCreator getRegressionControlCreator() {
    return regressionControlCreator;
  }

  public void setRegressionControlCreator(AbstractRegressionControlCreator regressionControlCreator) {
    this.regressionControlCreator = regressionControlCreator;
  }

  public BrowserOptions getBrowserOptions() {
    return browserOptions;
  }

  public void setBrowserOptions(BrowserOptions browserOptions) {
    this.browserOptions = browserOptions;
  }

  public void setStartingTest(Test recording) {
    startingTest = recording;
  }

  public Test getStartingTest() {
    return startingTest;
  }

  public boolean isRecording() {
    return recording;
  }

  public void setRecording(boolean recording) {
    this.recording = recording;
  }

  public SecurityOptions getSecurityOptions() {
    return securityOptions;
  }

  public void setSecurityOptions(SecurityOptions securityOptions) {
    this.securityOptions = securityOptions;
  }

  public boolean getCaptureAllTraffic() {
    return captureAllTraffic;
  }

  public void setCaptureAllTraffic(boolean captureAllTraffic) {
    this.captureAllTraffic = captureAllTraffic;
  }

  public DataCollectionGovernor getCollectionGovernor() {
    return collectionGovernor;
  }

  public void setCollectionGovernor(DataCollectionGovernor collectionGovernor) {
    this.collectionGovernor = collectionGovernor;
  }

}
