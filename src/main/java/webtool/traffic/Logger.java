/*
 * Holds one package-wide logger, shared through the static accessor of a non-instantiable class.
 */
package webtool.traffic;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger {

  static ParasoftLogger getLogger() {
    return _LOGGER;
  }
  
  private Logger() {} //util class

  private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);

}
