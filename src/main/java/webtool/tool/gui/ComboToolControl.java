/*
 * Shows one check box for each candidate tool of a ComboTool, ticked when the tool already
 * contains it, plus a show-messages box. apply clears the tool's children and adds back each
 * ticked candidate, so the box order must match the candidate vector.
 */
package webtool.tool.gui;

import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.tool.Tool;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.tool.ComboTool;

/**
 * Settings panel of a combo tool: a check box for each tool it may run.
 */
public class ComboToolControl extends HelpfulToolControl
{
	private static final String STR_TOOLS = WebtoolConstants.get("tools");
	private static final String STR_SHOW_MESSAGES = WebtoolConstants.get("show.messages");

	private Vector candidates;
	private JCheckBox[] boxes;
	private JCheckBox showMessages;

	public ComboToolControl(ComboTool tool, String helpPage)
	{
		super(tool, helpPage);
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		ComboTool ct = (ComboTool)tool;
		candidates = ct.getCandidates();
		// boxes and candidates share indexes: box i stands for candidate i, which apply relies on
		// when it maps ticks back to tools.
		boxes = new JCheckBox[candidates.size()];
		JPanel p = new JPanel(new GridLayout(0, 2));
		p.setBorder(BorderFactory.createTitledBorder(STR_TOOLS));
		for (int i = 0; i < boxes.length; i++)
		{
			Tool t = (Tool)candidates.elementAt(i);
			boxes[i] = new JCheckBox(t.getName(), ct.containsTool(t));
			p.add(boxes[i]);
		}
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy++;
		add(p, true);
		showMessages = new JCheckBox(STR_SHOW_MESSAGES, ct.getShowMessages());
		c.gridy++;
		add(showMessages, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (int i = 0; i < boxes.length; i++)
			boxes[i].setEnabled(enabled);
		showMessages.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		ComboTool ct = (ComboTool)tool;
		// Clearing first makes the children exactly the ticked set; with nothing ticked the tool
		// ends up with no children.
		ct.removeChildren();
		for (int i = 0; i < boxes.length; i++)
		{
			if (boxes[i].isSelected())
				ct.addChild((Tool)candidates.elementAt(i));
		}
		ct.setShowMessages(showMessages.isSelected());
	}
}
