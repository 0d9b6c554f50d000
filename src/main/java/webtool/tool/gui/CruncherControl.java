/*
 * Adds a strip-comments check box to the standard tool panel. The box is filled from the
 * Cruncher's current setting when the subpanels are built, and apply writes it back after the
 * superclass has applied its own settings.
 */
package webtool.tool.gui;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.tool.Cruncher;

/**
 * Settings panel of the HTML cruncher.
 */
public class CruncherControl extends HelpfulToolControl
{
	private static final String STR_STRIP_COMMENTS = WebtoolConstants.get("strip.comments");

	private JCheckBox stripComments;

	public CruncherControl(Cruncher tool)
	{
		super(tool, "cruncher.htm");
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		stripComments = new JCheckBox(STR_STRIP_COMMENTS, ((Cruncher)tool).getStripComments());
		c.anchor = GridBagConstraints.WEST;
		c.gridy++;
		add(stripComments, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The box follows the panel's enabled state, so it cannot be changed while the rest is
		// locked.
		stripComments.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		((Cruncher)tool).setStripComments(stripComments.isSelected());
	}
}
