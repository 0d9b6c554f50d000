/*
 * Creates one package logger when the class loads and returns it through getLogger.
 */
package webtool.xml;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * XML tool package logger
 */
class Logger {
  static ParasoftLogger getLogger() {
    return _LOGGER;
  }

  private Logger() {
  }

  private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
