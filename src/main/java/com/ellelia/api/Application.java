package com.ellelia.api;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

/**
 * What user scripts see of the running application.
 */
public class Application
{
	private Application()
	{
	}

	/**
	 * Answers the context of the running application, or null if none runs.
	 */
	public static ScriptingContext getContext()
	{
		return App.getAppContext();
	}

	public static void showMessage(String message)
	{
		AppLogger.showMessage(message);
	}
}
