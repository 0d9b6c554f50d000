/*
 * Opens, as soon as it is built, a window with the expected image of an image test beside the one
 * found, each under its heading in a scrollable two-column grid.
 */
package webtool.imagetest.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import webtool.app.WebtoolConstants;

/**
 * Window that shows the expected image of an image test beside the one found.
 */
public class ImageDifferenceView extends JFrame
{
	private static final String STR_TITLE = WebtoolConstants.get("image.differences");
	private static final String STR_EXPECTED = WebtoolConstants.get("expected");
	private static final String STR_FOUND = WebtoolConstants.get("found");
	private static final String STR_NO_IMAGE = WebtoolConstants.get("no.image");

	public ImageDifferenceView(byte[] expected, byte[] found)
	{
		super(STR_TITLE);
		// One row and two columns with 8-pixel gaps: the expected image on the left, the found one
		// on the right.
		JPanel p = new JPanel(new GridLayout(1, 2, 8, 8));
		p.add(createImagePanel(STR_EXPECTED, expected));
		p.add(createImagePanel(STR_FOUND, found));
		getContentPane().add(new JScrollPane(p), BorderLayout.CENTER);
		// Closing disposes the window; it is sized to its images and centred on the screen.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private static JPanel createImagePanel(String title, byte[] data)
	{
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JLabel(title, SwingConstants.CENTER), BorderLayout.NORTH);
		// Null data shows a text in place of the image.
		JLabel image = data == null ? new JLabel(STR_NO_IMAGE, SwingConstants.CENTER)
			: new JLabel(new ImageIcon(data));
		p.add(image, BorderLayout.CENTER);
		return p;
	}
}
