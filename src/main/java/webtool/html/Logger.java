package webtool.html;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * A thin class to enable logging by <code>webtool.html</code> classes.
 */
final class Logger
{

  /**
   * Private constructor to prevent instantiation.
   */
  private Logger()
  {
  }

  /**
   * Method for getting the logger for <code>webtool.html</code> classes.
   * @return the logger
   */
  static ParasoftLogger getLogger()
  {
    return _LOGGER;
  }

  /**
   * Created once when the class loads; every webtool.html class shares this single logger
   * instance.
   */
  static private final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
