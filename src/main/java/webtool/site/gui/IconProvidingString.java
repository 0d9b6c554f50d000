/*
 * Pairs a name with an icon for a list: toString gives the name, and getIcon looks the icon up by
 * its name on first use and keeps it.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.IconProvider;
import com.ellelia.tool.Tool;

import javax.swing.Icon;

/** A tool name shown in a list with the tool's icon. */
class IconProvidingString implements IconProvider
{
	private final String name;
	private final String iconName;
	private Icon icon;

	IconProvidingString(Tool tool)
	{
		this.name = tool.getName();
		this.iconName = tool.getIconName();
		this.icon = tool.getIcon();
	}

	IconProvidingString(String name, String iconName)
	{
		this.name = name;
		this.iconName = iconName;
	}

	public Icon getIcon()
	{
		// The lookup is retried on each call until it finds an icon; with no icon name or no
		// running app, null is returned.
		if (icon == null && iconName != null && App.getApp() != null)
			icon = App.getApp().getIcon(iconName);
		return icon;
	}

	public String toString()
	{
		return name;
	}
}
