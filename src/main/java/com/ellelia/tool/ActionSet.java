package com.ellelia.tool;

import com.ellelia.app.App;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The actions registered for one kind of target, such as the files of one extension.
 */
public class ActionSet extends Vector<Action>
{
	private final ActionKey key;

	public ActionSet()
	{
		this(null);
	}

	public ActionSet(ActionKey key)
	{
		this.key = key;
	}

	public ActionKey getKey()
	{
		return key;
	}

	/**
	 * Answers whether an action of that name is in the set.
	 */
	public boolean containsAction(String name)
	{
		for (int i = 0; i < size(); i++)
		{
			if (elementAt(i).toString().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Adds an item to the menu for each action, which runs the action on the target; a tool's item
	 * is grey while the application is locked.
	 */
	public void addMenuItems(JPopupMenu menu, final Usable target)
	{
		for (int i = 0; i < size(); i++)
		{
			final Action action = elementAt(i);
			final String name = action.toString();
			JMenuItem item = new JMenuItem(name);

			item.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					action.actionPerformed(new ToolUsableEvent(e.getSource(), name, target));
				}
			});
			if (action instanceof ToolAction && App.isAppLocked())
				item.setEnabled(false);
			menu.add(item);
		}
	}
}
