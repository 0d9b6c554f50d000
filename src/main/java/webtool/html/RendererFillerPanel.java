package webtool.html;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel shown in place of a rendered view that cannot be made, with the reason.
 */
public class RendererFillerPanel extends JPanel
{
	public RendererFillerPanel(String message)
	{
		super(new BorderLayout());
		add(new JLabel(message, SwingConstants.CENTER), BorderLayout.CENTER);
	}
}
