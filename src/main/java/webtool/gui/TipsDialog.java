/*
 * Non-resizable OK dialog that shows a tips panel beside the application's startup icon, with a
 * fixed width and a height taken from the content. The constructor builds the content, then
 * displays the dialog.
 */
package webtool.gui;

import com.ellelia.gui.OkDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class TipsDialog extends OkDialog
{
	/////////////////////////////////////////////////////////////////
	// Native Language Strings
	//
	private static final String STR_TIPS = WebtoolConstants.get("tips");

	/////////////////////////////////////////////////////////////////
	// Constants
	//
	private static final int WIDTH = 580;

	/////////////////////////////////////////////////////////////////
	// Constructor
	//
	public TipsDialog(WebtoolApp app, TipsPanel tipsPanel)
	{
		// The title is the app name and STR_TIPS separated by a single space.
		super(WebtoolApp.getAppName() + " " + STR_TIPS);

		// The content must be added before display(), which shows the dialog.
		init(app, tipsPanel);

		setResizable(false);
		display();
	}

	/////////////////////////////////////////////////////////////////
	// Instance Methods
	//
	private void init(WebtoolApp app, TipsPanel tipsPanel)
	{
		// One GridBagLayout serves both inner panels; constraints are stored per component, so
		// sharing it keeps each component's own settings.
		GridBagLayout bag            = new GridBagLayout();
		GridBagConstraints c         = new GridBagConstraints();

		c.fill                       = GridBagConstraints.BOTH;
		c.anchor                     = GridBagConstraints.WEST;

		JPanel mainPanel             = new JPanel(new BorderLayout());

		JPanel panel                 = new JPanel(bag);
        
		c.weightx                    = 1.0;
		c.weighty                    = 1.0;
		// Fill BOTH, full weights and REMAINDER width carry over to the icon label below; only the
		// insets are changed for it.
		c.gridwidth                  = GridBagConstraints.REMAINDER;
		c.insets                     = new Insets(8, 4, 8, 8);
		bag.setConstraints(tipsPanel, c);
		panel.add(tipsPanel);
        
		mainPanel.add(panel, BorderLayout.CENTER);

		// Reassigning panel is safe because the first panel is already attached to mainPanel's
		// center.
		panel                        = new JPanel(bag);
      
		// The startup icon sits in a lowered bevel on the west side, with its larger gap on the
		// outer left edge, mirroring the tips panel's insets.
		JLabel label                 = new JLabel(app.getStartupIcon());
		label.setBorder(new BevelBorder(BevelBorder.LOWERED));
		c.insets                     = new Insets(8, 8, 8, 4);
		bag.setConstraints(label, c);
		panel.add(label);
      
		mainPanel.add(panel, BorderLayout.WEST);

		addContent(mainPanel);
	}

	protected void adjustSize()
	{
		// Width is fixed at WIDTH (580) and only the height follows the preferred size of the
		// content.
		setSize(WIDTH, getPreferredSize().height);
	}
}
