package webtool.test;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * Logger for the test package.
 */
final class Logger
{
   /**
    * Shared logger for this package. The private constructor keeps the class from being
    * instantiated.
    */
   static ParasoftLogger getLogger() { return _LOGGER; }

   private Logger() { }
   private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
// end of class Logger
