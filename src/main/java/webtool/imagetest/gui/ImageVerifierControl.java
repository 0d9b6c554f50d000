/*
 * Settings panel of an ImageVerifier: a granularity spinner, a list of image criteria with
 * thumbnails, and buttons to pick more images or remove the selected ones. addSubpanels builds the
 * rows from the verifier's current values, using the superclass's grid constraints c and moving
 * down one row each time. Edits stay in the panel until apply writes the granularity and the list
 * back to the verifier. The select button opens an ImageTestCreatorDialog on the verifier's item
 * with this panel.
 */
package webtool.imagetest.gui;

import com.ellelia.gui.HelpfulToolControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.imagetest.ImageCriteria;
import webtool.imagetest.ImageTestCreatorDialog;
import webtool.imagetest.ImageVerifier;

/**
 * Settings panel of an image test: the images to check on the page and how closely they must match.
 */
public class ImageVerifierControl extends HelpfulToolControl
{
	private static final String STR_GRANULARITY = WebtoolConstants.get("granularity");
	private static final String STR_SELECT_IMAGES = WebtoolConstants.get("select.images");
	private static final String STR_REMOVE = WebtoolConstants.get("remove");

	private static final int THUMBNAIL_SIZE = 32;

	private JSpinner granularity;
	private DefaultListModel model;
	private JList list;
	private JButton select;
	private JButton remove;

	public ImageVerifierControl(ImageVerifier verifier)
	{
		super(verifier, "imagetest.htm");
	}

	protected void addSubpanels()
	{
		super.addSubpanels();
		ImageVerifier verifier = (ImageVerifier)tool;
		// The spinner runs from 0 to 1 in steps of 0.01; a stored granularity outside that range
		// makes the model constructor throw.
		granularity = new JSpinner(new SpinnerNumberModel(verifier.getGranularity(), 0.0, 1.0, 0.01));
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(STR_GRANULARITY), BorderLayout.WEST);
		p.add(granularity, BorderLayout.CENTER);
		// c belongs to the superclass layout; each section raises gridy so that it gets a row of
		// its own.
		c.anchor = GridBagConstraints.WEST;
		c.gridy++;
		add(p, true);

		model = new DefaultListModel();
		list = new JList(model);
		list.setCellRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList l, Object value, int index,
														  boolean isSelected, boolean hasFocus)
			{
				ImageCriteria crit = (ImageCriteria)value;
				// Each row shows the criterion's selection text and a thumbnail of at most 32
				// pixels a side.
				super.getListCellRendererComponent(l, crit.getSelectionCriteria(), index, isSelected, hasFocus);
				setIcon(ImageTestWindow.createThumbnail(crit.getImageData(), THUMBNAIL_SIZE));
				return this;
			}
		});
		setImageCriteria(verifier.getImageControls());
		// Only the list row stretches; the settings are reset after it so the button row keeps its
		// size.
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1;
		c.gridy++;
		add(new JScrollPane(list), true);

		select = new JButton(STR_SELECT_IMAGES);
		select.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectImages();
			}
		});
		remove = new JButton(STR_REMOVE);
		remove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Selected indices come in ascending order, so removing from the last back keeps
				// the remaining indices valid.
				int[] rows = list.getSelectedIndices();
				for (int i = rows.length - 1; i >= 0; i--)
					model.remove(rows[i]);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(select);
		buttons.add(remove);
		c.fill = GridBagConstraints.NONE;
		c.weighty = 0;
		c.gridy++;
		add(buttons, true);
	}

	private void selectImages()
	{
		ImageVerifier verifier = (ImageVerifier)tool;
		// The dialog's owner is the window that holds the panel when it is a dialog or frame; any
		// other window gives no owner.
		Window w = SwingUtilities.getWindowAncestor(this);
		if (w instanceof Dialog)
			new ImageTestCreatorDialog((Dialog)w, verifier.getItem(), this);
		else
			new ImageTestCreatorDialog(w instanceof Frame ? (Frame)w : null, verifier.getItem(), this);
	}

	/** The criteria shown, in their order. */
	public Vector getImageCriteria()
	{
		// A new Vector on each call, so callers can change it without touching the list.
		Vector v = new Vector();
		for (int i = 0; i < model.size(); i++)
			v.add(model.get(i));
		return v;
	}

	public void setImageCriteria(Vector criteria)
	{
		// Null leaves the list empty.
		model.clear();
		if (criteria == null)
			return;
		for (int i = 0; i < criteria.size(); i++)
			model.addElement((ImageCriteria)criteria.elementAt(i));
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		granularity.setEnabled(enabled);
		list.setEnabled(enabled);
		select.setEnabled(enabled);
		remove.setEnabled(enabled);
	}

	public void apply()
	{
		super.apply();
		ImageVerifier verifier = (ImageVerifier)tool;
		// The value is read through Number, since the spinner model gives a Double.
		verifier.setGranularity(((Number)granularity.getValue()).doubleValue());
		verifier.setImageControls(getImageCriteria());
	}
}
