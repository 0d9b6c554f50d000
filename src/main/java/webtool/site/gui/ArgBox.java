package webtool.site.gui;

import javax.swing.JCheckBox;

/** A script argument's name with the check box that marks it, and whether the box may be changed. */
class ArgBox
{
	String name;
	JCheckBox box;
	boolean disabled;

	ArgBox(String name, JCheckBox box, boolean disabled)
	{
		this.name = name;
		this.box = box;
		this.disabled = disabled;
	}
}
