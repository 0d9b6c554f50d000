package webtool.scripting;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * Holds one shared logger, created at class load. The private constructor prevents instances.
 */
final class Logger {

  /**
   * Returns a ParasoftLogger of the class.
   * 
   * @return a ParasoftLogger
   */
  static ParasoftLogger getLogger() {
    return (_LOGGER);
  }

  private Logger() {
  }

  private final static ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
