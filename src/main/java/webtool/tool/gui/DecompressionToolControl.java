/*
 * Lets the user pick the format a DecompressionTool decompresses, from a combo box of GZIP, ZIP
 * and DEFLATE. Combo indexes map to tool modes through MODES, both when the current mode is shown
 * and when apply writes the choice back.
 */
package webtool.tool.gui;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.tool.DecompressionTool;

/**
 * Settings panel of the decompression tool: the format to decompress.
 */
public class DecompressionToolControl extends HelpfulToolControl
{
	private static final String STR_DECOMPRESS_USING = WebtoolConstants.get("decompress.using");
	private static final String NL_GZIP = "GZIP";
	private static final String NL_ZIP = "ZIP";
	private static final String NL_DEFLATE = "DEFLATE";

	/** Modes in the order of the choices. */
	private static final int[] MODES = { DecompressionTool.GZIP, DecompressionTool.ZIP, DecompressionTool.DEFLATE };

	private JComboBox mode;

	public DecompressionToolControl(DecompressionTool tool)
	{
		super(tool, "decomp.htm");
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		mode = new JComboBox(new String[] { NL_GZIP, NL_ZIP, NL_DEFLATE });
		int current = ((DecompressionTool)tool).getDecompressMode();
		// The selection is cleared first, so a current mode not found in MODES shows no choice
		// instead of defaulting to GZIP.
		mode.setSelectedIndex(-1);
		for (int i = 0; i < MODES.length; i++)
		{
			if (MODES[i] == current)
				mode.setSelectedIndex(i);
		}
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(STR_DECOMPRESS_USING), BorderLayout.WEST);
		p.add(mode, BorderLayout.CENTER);
		c.anchor = GridBagConstraints.WEST;
		c.gridy++;
		add(p, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		mode.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		// With no choice the index is -1 and the tool gets NONE; index 1, for example, becomes
		// DecompressionTool.ZIP.
		int i = mode.getSelectedIndex();
		((DecompressionTool)tool).setDecompressMode(i < 0 ? DecompressionTool.NONE : MODES[i]);
	}
}
