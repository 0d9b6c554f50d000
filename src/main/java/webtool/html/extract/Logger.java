package webtool.html.extract;

/**
 * Global accessor for the default logger that should be used
 */
final class Logger {
  /**
   * One logger shared by the package, created once when the class loads.
   */
  static com.ellelia.ptest.logging.api.ParasoftLogger getLogger() { return _LOGGER;  }
  /**
   * Private so the class is never instantiated.
   */
  private Logger() {}

  private static final com.ellelia.ptest.logging.api.ParasoftLogger _LOGGER = com.ellelia.ptest.logging.api.ParasoftLogger.getLogger(
    Logger.class
  );
}
