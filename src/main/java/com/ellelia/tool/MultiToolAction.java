/*
 * Runs every tool collected for one descriptor from a single tool bar action. A click hands the
 * same event to a new ToolAction for each tool, in the order the tools were added. A drop is
 * offered when at least one tool accepts the dropped object.
 */
package com.ellelia.tool;

import com.ellelia.gui.DropSite;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * The tool bar action of all tools of one kind: it runs each of them, on the item of the event or
 * on what is dropped on its button.
 */
public class MultiToolAction extends AbstractAction implements DropSite
{
	private final ToolDescriptor descriptor;
	private final Vector tools = new Vector();
	/**
	 * Set through setButton; until then, drops make events whose source is null.
	 */
	private JButton button;

	public MultiToolAction(ToolDescriptor descriptor)
	{
		super(descriptor.toString());
		this.descriptor = descriptor;
	}

	public ToolDescriptor getDescriptor()
	{
		return descriptor;
	}

	public void add(Tool tool)
	{
		tools.addElement(tool);
	}

	public Tool elementAt(int i)
	{
		return (Tool)tools.elementAt(i);
	}

	public int size()
	{
		return tools.size();
	}

	public Iterator iterator()
	{
		return tools.iterator();
	}

	public void setButton(JButton button)
	{
		this.button = button;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Each tool gets its own ToolAction, so one tool's run does not decide whether the next
		// runs.
		for (int i = 0; i < tools.size(); i++)
			new ToolAction(elementAt(i)).actionPerformed(e);
	}

	public boolean acceptsDrop(Point p, Object obj)
	{
		for (int i = 0; i < tools.size(); i++)
		{
			Tool tool = elementAt(i);

			// A BatchUsable is tested only with the batch overload of accepts; any other object
			// must be a ToolUsable to be accepted.
			if (obj instanceof BatchUsable ? tool.accepts((BatchUsable)obj)
				: obj instanceof ToolUsable && tool.accepts((ToolUsable)obj))
				return true;
		}
		return false;
	}

	public void acceptDrop(Point p, Object obj)
	{
		// Objects that are not Usable are ignored; the event carries this action's name and the
		// dropped object.
		if (obj instanceof Usable)
			actionPerformed(new ToolUsableEvent(button, (String)getValue(NAME), (Usable)obj));
	}
}
