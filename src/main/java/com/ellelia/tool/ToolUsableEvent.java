package com.ellelia.tool;

import java.awt.event.ActionEvent;

/**
 * Asks an action to run on a given item, such as the file a menu was opened on.
 */
public class ToolUsableEvent extends ActionEvent
{
	private final Usable item;

	public ToolUsableEvent(Object source, String command, Usable item)
	{
		super(source, ACTION_PERFORMED, command);
		this.item = item;
	}

	public Usable getItem()
	{
		return item;
	}
}
