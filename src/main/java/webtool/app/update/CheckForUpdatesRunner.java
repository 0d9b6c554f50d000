package webtool.app.update;

import webtool.app.WebtoolConstants;

/**
 * Used for checking for updates in threaded fashion;
 * that means running CheckForUpdates method in a separate Thread.
 */
public class CheckForUpdatesRunner extends Thread {

  private UpdateStatus status;
  private int connectTimeout;
  private int readTimeout;

  CheckForUpdatesRunner(int connectTimeout, int readTimeout) {
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  public void run() {
    setUpdatesStatus(UpdateUtil.checkForUpdates(connectTimeout, readTimeout));
  }

  private synchronized void setUpdatesStatus(UpdateStatus status) {
    this.status = status;
  }

  public synchronized UpdateStatus getUpdatesStatus() {
    return status;
  }

  /**
   * Runs check for updates with specified timeout of thread waiting.
   *
   * @param threadTimeout timeout to wait for the CheckForUpdatesRunner
   * @return the resulting update status
   */
  public UpdateStatus checkForUpdatesWithThreadTimeout(long threadTimeout) {
    this.setDaemon(true);
    this.start();
    try {
      join(threadTimeout);
    } catch (InterruptedException e) {
      setUpdatesStatus(new UpdateStatus(-3, WebtoolConstants.get(
              "the.updater.was.cancelled"), e));
    }

    if (getUpdatesStatus() == null) {
      setUpdatesStatus(new UpdateStatus(-2, WebtoolConstants.get(
              "the.updater.has.aborted"), null));
    }

    return getUpdatesStatus();
  }
}
