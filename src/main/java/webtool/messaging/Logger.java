package webtool.messaging;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * Logger provider class.
 */
final class Logger {
	/**
	 * Global logger object.
	 */
	private static final ParasoftLogger _LOGGER= ParasoftLogger.getLogger( Logger.class );
	/**
	 * Default constructor.
	 * Wouldn't allow to create new instances of 'Logger' class.
	 */	
	private Logger() {}
	
	/**
	 * Returns a global logger.
	 * @return the global logger object.
	 */
	static ParasoftLogger getLogger() {
		// One shared logger for the package, named after this class.
		return _LOGGER;
	}
}
