package com.ellelia.tool;

import com.ellelia.gui.BatchExecutor;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;

/**
 * Holds action sets by key, and the actions of the tools, and finds those that apply to a target.
 */
public class ActionSetManager
{
	private final Vector sets = new Vector();
	private final Vector toolActions = new Vector();

	/**
	 * Answers the set registered under the key, or null.
	 */
	public synchronized ActionSet getActionSet(ActionKey key)
	{
		for (int i = 0; i < sets.size(); i++)
		{
			ActionSet set = (ActionSet)sets.elementAt(i);

			if (key.equals(set.getKey()))
				return set;
		}
		return null;
	}

	public synchronized void addAction(ActionKey key, Action action)
	{
		ActionSet set = getActionSet(key);

		if (set == null)
		{
			set = new ActionSet(key);
			sets.addElement(set);
		}
		if (!set.contains(action))
			set.addElement(action);
	}

	/**
	 * Adds the action of a tool; it applies to the targets the tool accepts.
	 */
	public synchronized void addAction(ToolAction action)
	{
		toolActions.addElement(action);
	}

	public synchronized void addAllActions(ActionSetManager other)
	{
		for (Iterator it = other.getActionSets(); it.hasNext();)
		{
			ActionSet set = (ActionSet)it.next();

			for (int i = 0; i < set.size(); i++)
				addAction(set.getKey(), set.elementAt(i));
		}
		for (int i = 0; i < other.toolActions.size(); i++)
			addAction((ToolAction)other.toolActions.elementAt(i));
	}

	public synchronized Iterator getActionSets()
	{
		return new Vector(sets).iterator();
	}

	/**
	 * Answers the sets whose key accepts the target, then a set of the actions of the tools that
	 * accept it, a directory as the batch of what it holds, if any do.
	 */
	public synchronized Vector getMatchingActionSets(Object target)
	{
		Vector ret = new Vector();

		for (int i = 0; i < sets.size(); i++)
		{
			ActionSet set = (ActionSet)sets.elementAt(i);

			if (set.getKey() != null && set.getKey().accepts(target))
				ret.addElement(set);
		}
		File file = target instanceof File ? (File)target : null;
		ToolUsable usable = file != null ? (file.isDirectory() ? new DirCache(file) : new FileUsable(file))
			: target instanceof ToolUsable ? (ToolUsable)target : null;
		if (usable != null)
		{
			ActionSet tools = new ActionSet();
			for (int i = 0; i < toolActions.size(); i++)
			{
				ToolAction action = (ToolAction)toolActions.elementAt(i);

				if (BatchExecutor.toolAccepts(action.getTool(), usable))
					tools.addElement(action);
			}
			if (!tools.isEmpty())
				ret.addElement(tools);
		}
		return ret;
	}
}
