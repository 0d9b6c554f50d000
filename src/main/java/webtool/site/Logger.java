/*
 * Holds one static logger for this package, shared through getLogger; the class cannot be
 * instantiated.
 */
package webtool.site;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger {
    static ParasoftLogger getLogger() {
        return _LOGGER;
    }
    
    
    private Logger() {}
    
    
    private static final ParasoftLogger _LOGGER
        = ParasoftLogger.getLogger( Logger.class );
}
