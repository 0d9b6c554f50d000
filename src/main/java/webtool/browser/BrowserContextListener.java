package webtool.browser;

/**
 * The BrowserContextListener defines an interface to listen to events originated
 * by the browser within a session.
 * 
 */
public interface BrowserContextListener {

  /**
   * Indicates that a call to window.close is being made.
   * 
   * @param window
   *          The BrowserWindow being closed.
   * @return True to allow the closeWindow event to occur. Otherwise no window
   *         is closed.
   */
  boolean closeWindow(BrowserWindow window);

  /**
   * Indicate that any running applets in the window should be stopped.
   */
  void stopApplets(BrowserContainer container);

}
