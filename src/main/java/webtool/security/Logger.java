/*
 * Holds one shared ParasoftLogger for this package; the private constructor prevents instances.
 */
package webtool.security;

import com.ellelia.ptest.logging.api.ParasoftLogger;

public class Logger {
  private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class );
  
  public static ParasoftLogger getLogger() {
    return _LOGGER;
  }
  
  private Logger(){}
}
