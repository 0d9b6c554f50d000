package webtool.test;

import com.ellelia.event.TestEventListener;

import webtool.errview.ErrorContext;

/**
 * A listener for test execution events.
 */
public interface TestExecutionListener extends TestEventListener {

  /**
   * Key under which a test execution listener is identified.
   */
  String NL_KEY = "TEST_EXECUTION_LISTENER";

  /**
   * Timeout constant shared by implementations. This interface does not use it itself.
   */
  static final int TEST_EXECUTION_TIMEOUT = 10000;

  /**
   * Notification that all testing is complete.
   */
  void testExecutionDone(TestSummary testSummary);

  /**
   * Notifies that an error has been reported.
   * 
   * @param errCtx  the error that occurred.
   */
  void errorReported(ErrorContext errCtx);

  /**
   * Indicates whether test engine has finished.
   * 
   * @return <code>true</code>  if test engine is finished; <code>false</code> - otherwise.
   */
  public boolean isFinished();

  /**
   * Indicates whether test engine is still running.
   * 
   * @return <code>true</code>  if test engine is still running; <code>false</code> - otherwise.
   */
  public boolean isRunning();
}
