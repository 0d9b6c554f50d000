package webtool.messaging;

import com.ellelia.api.Context;
import com.ellelia.util.DetailedMessageException;

import java.io.IOException;

import webtool.tool.ThreadRunner;

/**
 * Thread that makes a call to MessagingClientConfig.invoke()
 * and can be run against some timeout criteria, cleaning up
 * its connections if a timeout occurs.
 */
public class MessageRunner extends Thread implements ThreadRunner {

  /**
   * Extra time to wait (millis) for the thread to finish beyond the
   * requested timeout.
   */
  public static int RUNNER_THREAD_JOIN_DELAY = 200;
  
  private MessagingClientConfig config;
  private RequestWrapper request;
  private MessagingToolContext bc;
  private Context context;
  private boolean isFinished = false;
  private Throwable throwable = null;

  /**
   * Creates a new MessageRunner.
   * @param request
   * @param config
   * @param bc
   * @param context
   */
  public MessageRunner(RequestWrapper request, MessagingClientConfig config,
                       MessagingToolContext bc, Context context) {
    this.request = request;
    this.config = config;
    this.bc = bc;
    this.context = context;
  }

  /**
   * Runs the message and if successfully completed, sets the state to finished.
   */
  public void run() {
    try {
      config.invoke(this.request, this.bc, this.context);
      // Set only when invoke returns normally, so after a timeout or any failure isFinished()
      // stays false.
      isFinished = true;
    } catch (InterruptedException e) {
      // An interrupt, such as the one sent by startAndJoin, leaves no throwable, so the caller
      // sees neither finished nor failed.
      isFinished = false;
    } catch (IOException e) {
      this.throwable = e;
    } catch (DetailedMessageException e) {
      this.throwable = e;
    } catch (Throwable e) {
      // Only unexpected throwables are logged here; IO and detailed message failures are stored
      // silently for the caller.
      Logger.getLogger().error(e);
      this.throwable = e;
    }
  }

  /**
   * Determine if the thread is finished.
   * @return Returns the isFinished.
   */
  public boolean isFinished() {
    return isFinished;
  }

  /**
   * Returns the <code>Throwable</code> (if any) that occurred during <code>run</code>.
   * @return The <code>Throwable</code> generated when <code>invoke</code> was called.
   */
  public Throwable getThrowable() {
    return throwable;
  }
  
  /**
   * Starts and joins the message
   * @param timeoutMillis timeout in milliseconds
   */
  public void startAndJoin(long timeoutMillis) throws InterruptedException {
    // Daemon, so a runner still blocked after the timeout does not keep the JVM alive.
    setDaemon(true);
    start();
    try {
      // A zero or negative timeout waits without limit.
      if (timeoutMillis <= 0) {
        join();
      } else {
        // With the default delay, a 5000 ms timeout waits up to 5200 ms.
        join(timeoutMillis + RUNNER_THREAD_JOIN_DELAY);
      }
    } catch (InterruptedException e) {
      // Stop the runner, restore the caller's interrupt flag, then rethrow.
      interrupt();
      Thread.currentThread().interrupt();
      throw e;
    }
  }
  
  /**
   * Gives an opportunity to properly clean up connections
   * related to the message when a timeout occurs
   */
  public void timeoutOccurred() {
    config.timeoutOccurred();
  }
}
