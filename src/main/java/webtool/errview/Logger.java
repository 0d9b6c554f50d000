package webtool.errview;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * Shared logger for the <code>webtool.errview</code> package.
 */
final class Logger {

  /**
   * Reference to the shared logger for the <code>webtool.errview</code> package.
   * 
   * @return a reference to the shareable logger for the 
   *    <code>webtool.errview</code> package
   */
  static ParasoftLogger getLogger() {
    // Every class in the package shares this single instance, created when the class loads.
    return _LOGGER;
  }
  
  /**
   * No implementation.
   */
  private Logger() {}

  /**
   * The shared logger for this package.
   */
  private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
