/*
 * Shows a thumbnail of each image passed to it and, when the tool asks for details, its name,
 * content type, size and alternative text beneath. The three-argument process hands items to
 * ImageAppender together with the visited list, and the four-argument one adds a label per image.
 * Full image bytes are kept per label, so that once addMouseListener has been called a
 * double-click opens the image at full size. getText and write list each image's name and content
 * type, one line each.
 */
package webtool.imagetest.gui;

import com.ellelia.gui.ResultWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import webtool.imagetest.ImageAppender;
import webtool.imagetest.ImageCriteria;
import webtool.imagetest.ImageProcessor;
import webtool.imagetest.ViewImages;

/**
 * Result window of the image viewer: a thumbnail of each image given, with its details if asked for.
 */
public class ImageViewerWindow extends ResultWindow implements ImageProcessor
{
	private ViewImages tool;
	private JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
	private JScrollPane scroll = new JScrollPane(panel);
	private Vector visited = new Vector();
	private Vector lines = new Vector();
	/**
	 * Maps each label to its image bytes; labels without data are left out, so double-clicking
	 * them does nothing.
	 */
	private Hashtable images = new Hashtable();

	public ImageViewerWindow(ViewImages tool, String title)
	{
		super(title);
		this.tool = tool;
	}

	/** Opens an image at full size when its thumbnail is double-clicked. */
	public void addMouseListener()
	{
		panel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Single clicks are ignored.
				if (e.getClickCount() < 2)
					return;
				// A click between labels finds the panel itself, which has no entry in images.
				Component c = panel.getComponentAt(e.getPoint());
				byte[] data = (byte[])images.get(c);
				if (data != null)
					showImage(((JLabel)c).getToolTipText(), data);
			}
		});
	}

	private static void showImage(String title, byte[] data)
	{
		JFrame frame = new JFrame(title);
		frame.getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(data))), BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public JComponent getComponent()
	{
		return scroll;
	}

	public void process(Object o, String altText, ImageCriteria crit)
	{
		// The visited list goes along with each item; clear empties it.
		ImageAppender.append(this, visited, o, altText, crit);
	}

	public void process(Object o, String contentType, String altText, ImageCriteria crit)
	{
		byte[] data = crit.getImageData();
		String name = crit.getSelectionCriteria();
		// The thumbnail size comes from the tool on each call; createThumbnail gives null for null
		// data or an image without size, leaving a label without an icon.
		JLabel label = new JLabel(ImageTestWindow.createThumbnail(data, tool.getThumbnailSize()));
		if (tool.getShowInfo())
		{
			// HTML label text puts each detail on its own line under the thumbnail.
			StringBuffer text = new StringBuffer("<html>").append(name);
			text.append("<br>").append(contentType);
			if (data != null)
				text.append("<br>").append(data.length).append(" bytes");
			if (altText != null && altText.length() > 0)
				text.append("<br>").append(altText);
			label.setText(text.append("</html>").toString());
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		// The tooltip holds the name, which becomes the title of the full-size window.
		label.setToolTipText(name);
		if (data != null)
			images.put(label, data);
		// One tab-separated line per image, in the order added, for getText.
		lines.add(name + "\t" + contentType);
		panel.add(label);
		panel.revalidate();
		panel.repaint();
	}

	public boolean isThreaded()
	{
		return true;
	}

	/**
	 * Clears every store, so that the visited list and the text start anew as well.
	 */
	public void clear()
	{
		visited.clear();
		lines.clear();
		images.clear();
		panel.removeAll();
		panel.revalidate();
		panel.repaint();
	}

	public String getText()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.size(); i++)
			sb.append(lines.elementAt(i)).append('\n');
		return sb.toString();
	}

	public void write(Writer out) throws IOException
	{
		out.write(getText());
	}
}
