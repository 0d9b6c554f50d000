/*
 * Adds a check box for keeping server-relative links to the standard tool panel. It is read from
 * the Localizer when the subpanels are built, and apply writes it back after the superclass
 * settings.
 */
package webtool.tool.gui;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;
import webtool.tool.Localizer;

/**
 * Settings panel of the localizer.
 */
public class LocalizerControl extends HelpfulToolControl
{
	private static final String STR_KEEP_SRL = WebtoolConstants.get("keep.server.relative.links");

	private JCheckBox keepSRL;

	public LocalizerControl(Localizer tool)
	{
		super(tool, "localize.htm");
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		keepSRL = new JCheckBox(STR_KEEP_SRL, ((Localizer)tool).getKeepSRL());
		c.anchor = GridBagConstraints.WEST;
		c.gridy++;
		add(keepSRL, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The box is disabled together with the panel, so the choice stays fixed while the rest is
		// locked.
		keepSRL.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		((Localizer)tool).setKeepSRL(keepSRL.isSelected());
	}
}
