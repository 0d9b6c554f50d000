package webtool.imagetest.gui;

import com.ellelia.gui.ResultWindow;

import java.awt.GridLayout;
import java.awt.Image;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.imagetest.ImageAppender;
import webtool.imagetest.ImageCriteria;
import webtool.imagetest.ImageProcessor;
import webtool.imagetest.ImageTestWindowCreator;

/**
 * Window that lists the images found on a page with a check box each, to choose the images to test.
 */
public class ImageTestWindow extends ResultWindow implements ImageProcessor
{
	private static final int THUMBNAIL_SIZE = 64;

	private JPanel panel = new JPanel(new GridLayout(0, 3, 4, 4));
	private JScrollPane scroll = new JScrollPane(panel);
	private Vector visited = new Vector();
	private Vector criteria = new Vector();
	private Vector boxes = new Vector();
	private Vector preselected;
	private volatile boolean running = true;

	/**
	 * @param creator the tool that feeds the window
	 * @param title the title of the window
	 * @param preselected criteria whose images start checked, or null
	 */
	public ImageTestWindow(ImageTestWindowCreator creator, String title, Vector preselected)
	{
		super(title);
		this.preselected = preselected;
	}

	/** Scales the image to fit a square of the size; null data gives no icon. */
	static ImageIcon createThumbnail(byte[] data, int size)
	{
		if (data == null)
			return null;
		ImageIcon icon = new ImageIcon(data);
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		if (w <= 0 || h <= 0)
			return null;
		if (w <= size && h <= size)
			return icon;
		double scale = Math.min((double)size / w, (double)size / h);
		return new ImageIcon(icon.getImage().getScaledInstance(Math.max(1, (int)(w * scale)),
			Math.max(1, (int)(h * scale)), Image.SCALE_SMOOTH));
	}

	public JComponent createControl()
	{
		return scroll;
	}

	public JComponent getComponent()
	{
		return scroll;
	}

	/** Stops the window from taking more images. */
	public void setRunning(boolean running)
	{
		this.running = running;
	}

	public void process(Object o, String altText, ImageCriteria crit)
	{
		if (running)
			ImageAppender.append(this, visited, o, altText, crit);
	}

	public synchronized void process(Object o, String contentType, String altText, ImageCriteria crit)
	{
		if (!running)
			return;
		for (int i = 0; i < criteria.size(); i++)
		{
			if (((ImageCriteria)criteria.elementAt(i)).matches(crit))
				return;
		}
		boolean selected = false;
		if (preselected != null)
		{
			for (int i = 0; i < preselected.size(); i++)
			{
				if (crit.matches(preselected.elementAt(i)))
					selected = true;
			}
		}
		JCheckBox box = new JCheckBox(crit.getSelectionCriteria(), createThumbnail(crit.getImageData(), THUMBNAIL_SIZE), selected);
		box.setToolTipText(altText);
		box.setBorderPainted(true);
		box.setBorder(BorderFactory.createEtchedBorder());
		criteria.add(crit);
		boxes.add(box);
		panel.add(box);
		panel.revalidate();
	}

	public boolean isThreaded()
	{
		return true;
	}

	/**
	 * The criteria of the images found.
	 * @param all true for every image, false for the checked ones alone
	 */
	public synchronized Vector getImages(boolean all)
	{
		Vector v = new Vector();
		for (int i = 0; i < criteria.size(); i++)
		{
			ImageCriteria crit = (ImageCriteria)criteria.elementAt(i);
			boolean checked = ((JCheckBox)boxes.elementAt(i)).isSelected();
			crit.setSelected(checked);
			if (all || checked)
				v.add(crit);
		}
		return v;
	}

	public Vector getSelectedImages()
	{
		return getImages(false);
	}

	public synchronized void clear()
	{
		criteria.clear();
		boxes.clear();
		visited.clear();
		panel.removeAll();
		panel.revalidate();
	}

	public String getText()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < criteria.size(); i++)
			sb.append(((ImageCriteria)criteria.elementAt(i)).getSelectionCriteria()).append('\n');
		return sb.toString();
	}

	public void write(Writer out) throws IOException
	{
		out.write(getText());
	}
}
