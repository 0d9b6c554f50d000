/*
 * Holds a single class-wide ParasoftLogger, created when the class loads, and hands it out to code
 * in this package.
 */
package webtool.app;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger {

    static ParasoftLogger getLogger() {
        return _LOGGER;
    }

    private Logger() {
        // prevents instantiation
    }

    private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
