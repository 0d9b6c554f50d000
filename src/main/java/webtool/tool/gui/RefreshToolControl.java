/*
 * Extends the combo tool panel with a refresh-before-testing check box, placed below the tool list
 * and the show-messages box.
 */
package webtool.tool.gui;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.tool.RefreshTool;

/**
 * Settings panel of a refresh tool: its tools and whether the items are refreshed first.
 */
public class RefreshToolControl extends ComboToolControl
{
	private static final String STR_REFRESH = WebtoolConstants.get("refresh.before.testing");

	private JCheckBox refresh;

	public RefreshToolControl(RefreshTool tool, String helpPage)
	{
		super(tool, helpPage);
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		refresh = new JCheckBox(STR_REFRESH, ((RefreshTool)tool).getRefresh());
		c.gridy++;
		add(refresh, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		refresh.setEnabled(enabled);
	}

	public void apply()
	{
		// The superclass call comes first, so the children are rebuilt before the refresh flag is
		// set.
		super.apply();
		((RefreshTool)tool).setRefresh(refresh.isSelected());
	}
}
