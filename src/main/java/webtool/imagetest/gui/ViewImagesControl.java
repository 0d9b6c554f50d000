/*
 * Builds the image viewer's settings controls on top of the inherited panel and keeps them in step
 * with the ViewImages tool. addSubpanels reads the tool's current thumbnail size and its two flags
 * into a spinner and two check boxes, each on its own grid row. apply writes the widget values
 * back through the tool's setters. addSubpanels must run before setEnabled or apply, because both
 * use the widgets it creates.
 */
package webtool.imagetest.gui;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import webtool.app.WebtoolConstants;
import webtool.imagetest.ViewImages;

/**
 * Settings panel of the image viewer: thumbnail size, image information and HTML input.
 */
public class ViewImagesControl extends HelpfulToolControl
{
	private static final String STR_THUMBNAIL_SIZE = WebtoolConstants.get("thumbnail.size");
	private static final String STR_SHOW_INFO = WebtoolConstants.get("show.image.information");
	private static final String STR_ACCEPTS_HTML = WebtoolConstants.get("show.images.of.html.pages");

	private JSpinner size;
	private JCheckBox showInfo;
	private JCheckBox acceptsHTML;

	public ViewImagesControl(ViewImages tool)
	{
		super(tool, "viewimg.htm");
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		ViewImages vi = (ViewImages)tool;
		// The model's lowest value is 1, so a stored size of 0 or below starts the spinner at 1.
		// Arrows step by 10.
		size = new JSpinner(new SpinnerNumberModel(Math.max(vi.getThumbnailSize(), 1), 1, 2000, 10));
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(STR_THUMBNAIL_SIZE), BorderLayout.WEST);
		p.add(size, BorderLayout.CENTER);
		c.anchor = GridBagConstraints.WEST;
		// Each control moves the shared grid row down one before it is added, so the controls
		// stack below the inherited subpanels.
		c.gridy++;
		add(p, true);
		showInfo = new JCheckBox(STR_SHOW_INFO, vi.getShowInfo());
		c.gridy++;
		add(showInfo, true);
		acceptsHTML = new JCheckBox(STR_ACCEPTS_HTML, vi.getAcceptsHTML());
		c.gridy++;
		add(acceptsHTML, true);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		size.setEnabled(enabled);
		showInfo.setEnabled(enabled);
		acceptsHTML.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		ViewImages vi = (ViewImages)tool;
		// The spinner hands back its value as a Number, and intValue turns it into the int the
		// tool stores.
		vi.setThumbnailSize(((Number)size.getValue()).intValue());
		vi.setShowInfo(showInfo.isSelected());
		vi.setAcceptsHTML(acceptsHTML.isSelected());
	}
}
