/*
 * Holds the single ResultWindowManager that is registered as an application feature, and tracks
 * the result window that is currently active. The constructor reuses the registered manager and
 * points it at the new console, or creates and registers one if none exists.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowUser;

public abstract class AbstractWindowManager implements WindowManager
{
	protected ResultWindowManager rwm;

	protected WebtoolConsole console;

	/**
	 * A pointer to the active result window.
	 * Null if result window is not open.
	 */
	protected ResultWindow currentResultWindow;

	protected AbstractWindowManager (WebtoolConsole console)
	{
		this.console = console;
		rwm = (ResultWindowManager) App.getAppFeature (ResultWindowManager.class);
		if (rwm == null)
		{
			rwm = new ResultWindowManager (console);
			App.addAppFeature (rwm);
		}
		else
			rwm.setConsole (console);
	}

	public final ResultWindowManager getResultWindowManager ()
	{
		return rwm;
	}

	public final ResultWindow getResultWindow (final ResultWindowUser tool, boolean create)
	{
		return rwm.getWindow (tool, create);
	}

	public final ResultWindow getResultWindow ()
	{
		return currentResultWindow;
	}

	public final void setResultWindow (ResultWindow win)
	{
		this.currentResultWindow = win;
	}

	/* (non-Javadoc)
	 * @see webtool.gui.WindowManager#updateTitle()
	 */
	public void updateTitle ()
	{
	}
}
