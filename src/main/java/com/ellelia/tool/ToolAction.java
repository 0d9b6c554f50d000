package com.ellelia.tool;

import com.ellelia.data.DataSourceException;
import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.ScriptEvent;
import com.ellelia.app.ToolLock;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action that runs a tool: on the item named by the arguments of a script command, or else
 * on the item of a menu's event, the selected item or the one the tool asks for, from a menu or a
 * button in a thread of its own.
 */
public class ToolAction extends AbstractAction
{
	private static final String NL_COMMAND = "Command";

	private final Tool tool;

	public ToolAction(Tool tool)
	{
		super(tool.getName());
		this.tool = tool;
		putValue(NL_COMMAND, tool.getDefaultCommand());
	}

	public Tool getTool()
	{
		return tool;
	}

	public void actionPerformed(ActionEvent e)
	{
		Usable input = getInput(e);

		try
		{
			boolean given = e instanceof ScriptEvent && ((ScriptEvent)e).getArgs().trim().length() > 0;
			boolean done = true;
			if (e instanceof ToolUsableEvent)
				BatchExecutor.doActionPerformed(tool, e.getSource(), input);
			else if (input != null || given)
				done = run(tool, input, App.getAppContext());
			else if (e instanceof ScriptEvent)
			{
				App app = App.getApp();
				boolean locked = app != null && !App.isAppLocked();
				if (locked)
					app.lock(new ToolLock(tool, App.getAppConsole() == null ? null : app.getLockWatcher(tool.getName())));
				try
				{
					done = BatchExecutor.apply(tool, getDefaultInput());
				}
				catch (InterruptedException ie)
				{
					if (!locked)
						throw ie;
				}
				finally
				{
					if (locked)
					{
						app.unlock();
						// Stop interrupted this thread as the lock's owner: it ends this run only
						Thread.interrupted();
					}
				}
			}
			else
				BatchExecutor.doActionPerformed(tool, e.getSource(), null);
			if (given && !done && !BatchExecutor.toolAccepts(tool, input))
				((ScriptEvent)e).abort(null);
		}
		catch (InterruptedException ie)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * What a script word without an argument works on where nothing is selected: the
	 * application's default item, such as the open project.
	 */
	private static Usable getDefaultInput()
	{
		App app = App.getApp();
		return app == null || app.getSelectedUsable() != null ? null : app.getDefaultUsable();
	}

	private Usable getInput(ActionEvent e)
	{
		if (e instanceof ToolUsableEvent)
			return ((ToolUsableEvent)e).getItem();
		if (e instanceof ScriptEvent)
		{
			String args = ((ScriptEvent)e).getArgs();
			if (args != null && args.trim().length() > 0)
				return UsableUtil.createUsable(args);
		}
		return null;
	}

	/**
	 * Runs the tool over the input in a run of its own; answers whether the run succeeded.
	 */
	static boolean run(Tool tool, Usable input, Context context) throws InterruptedException
	{
		int flags = Tool.CREATE_OUTPUT | Tool.SHOW_OUTPUT;
		TopBatchContext top;
		try
		{
			top = TopBatchContext.create(tool, input);
		}
		catch (DataSourceException e)
		{
			AppLogger.showMessage(e.getMessage());
			return false;
		}

		if (input instanceof BatchUsable && tool.accepts((BatchUsable)input))
		{
			BatchUsable batch = (BatchUsable)input;
			return BatchExecutor.run(tool, batch, batch.hasNestedItems(), flags, context, null, top);
		}
		if (input instanceof ToolUsable && tool.accepts((ToolUsable)input))
			return ToolUtil.apply(tool, (ToolUsable)input, context, null, flags, top);
		AppLogger.showMessage(ToolConstants.get("does.not.apply", tool.getName()));
		return false;
	}

	public String toString()
	{
		return tool.getName();
	}
}
