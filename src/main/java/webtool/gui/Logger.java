package webtool.gui;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * Logger class.
 */
final class Logger
{
	/**
	 * Returns system logger.
	 */
	static ParasoftLogger getLogger()
	{
		// One shared logger for the package, created when this class loads.
		return _LOGGER;
	}


	private Logger()
	{
		// restrict
	}


	// logger instance.
	private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);

}
