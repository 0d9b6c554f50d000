/*
 * Renders filter entries by tool name. An unselected string that the chooser cannot resolve is
 * drawn in red. Each string gets the icon of the tool with that name, or the default tool icon
 * when no tool or icon is found.
 */
package webtool.site.gui;

import com.ellelia.tool.Tool;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import webtool.app.WebtoolApp;

class FilterCellRenderer extends DefaultListCellRenderer
{
	private static final String NL_DEFAULT_TOOL = "DefaultTool";

	FilterChooser chooser;

	FilterCellRenderer(FilterChooser chooser)
	{
		this.chooser = chooser;
	}
    
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Selected rows keep the selection colours, so red marks unresolvable names only when
		// unselected.
		if (value instanceof String && !isSelected && !chooser.isResolvable((String) value))
		{
			c.setForeground(Color.red);
		}
		if (value instanceof String)
		{
			WebtoolApp wapp = WebtoolApp.getWebtoolApp();
			Tool tool = wapp.getTool((String) value);
			Icon icon = tool == null ? null : wapp.getIcon(tool.getIconName(), false);
			// Reached both when no tool has this name and when the tool's icon cannot be loaded.
			if (icon == null)
			{
				icon = wapp.getIcon(NL_DEFAULT_TOOL);
			}
			setIcon(icon);
		}

		return c;
	}
}
