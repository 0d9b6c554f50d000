/*
 * Edits one IPFilter as a single row holding a type chooser, two groups of four octet fields and a
 * negate box. The constructor copies the filter's values into the widgets. The chooser's listener
 * calls setLabels to relabel the row and to enable or disable the second group. apply writes the
 * widgets back into the same IPFilter object that getFilter returns.
 */
package webtool.path.log;

import com.ellelia.util.AppLogger;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import webtool.app.WebtoolConstants;

/**
 * Panel for an individual IP filter.
 * Manages the GUI for IPFilter.java.
 * @see IPFilter
 * @see FiltersPanel
 */
public class FilterPanel extends JPanel {

	// GUI string constants.
	private static final String STR_MATCH=WebtoolConstants.get("match2");
	private static final String STR_MASK=WebtoolConstants.get("mask");
	private static final String STR_RANGE=WebtoolConstants.get("range");
	private static final String STR_NEGATE=WebtoolConstants.get("negate");
	private static final String STR_TYPE=WebtoolConstants.get("type3");
	private static final String STR_IP=WebtoolConstants.get("ip");
	private static final String STR_MASK2=WebtoolConstants.get("mask2");
	private static final String STR_IP1=WebtoolConstants.get("ip1");
	private static final String STR_IP2=WebtoolConstants.get("ip2");
	
	IPFilter filter;
	/**
	 * Octet fields for the first and second address, with index 0 as the highest octet, in the
	 * order IPFilter.getIPStrings produces.
	 */
	JTextField ip1[]=new JTextField[4];
	JTextField ip2[]=new JTextField[4];
	JComboBox type;
	JCheckBox negate;
	JLabel ipLabel[]=new JLabel[2];

	public FilterPanel(IPFilter filter) {
		super(new FlowLayout(FlowLayout.CENTER, 2, 2));
		this.filter=filter;
		String ipStr1[]=filter.getIP1();
		String ipStr2[]=filter.getIP2();
		for (int i=0; i < 4; i++) {
			ip1[i]=new JTextField(ipStr1[i], 3);
			ip2[i]=new JTextField(ipStr2[i], 3);
		}
		for (int i=0; i < 2; i++) {
			ipLabel[i]=new JLabel();
			ipLabel[i].setPreferredSize(new Dimension(40, 10));
			ipLabel[i].setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		// The entries must stay in the order of IPFilter.MATCH, MASK and RANGE (0, 1, 2), because
		// the selected index is read from and passed to the filter without conversion.
		type=new JComboBox(new String[] {STR_MATCH, STR_MASK, STR_RANGE});
		type.setSelectedIndex(filter.getType());
		// Called once before the listener is added, so the labels and enabled state fit the
		// filter's initial type.
		setLabels();
		type.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setLabels();
				}
			});
		negate=new JCheckBox(STR_NEGATE, filter.doNegate());
		negate.setHorizontalTextPosition(SwingConstants.LEFT);

		// lay out the row.
		add(new JLabel(STR_TYPE));
		add(type);
		add(ipLabel[0]);
		for (int i=0; i < 4; i++)
			add(ip1[i]);
		add(ipLabel[1]);
		for (int i=0; i < 4; i++)
			add(ip2[i]);
		add(negate);
	}
	// change GUI labels.
	void setLabels() {
		int t=type.getSelectedIndex();
		if (t == IPFilter.MATCH) {
			ipLabel[0].setText(STR_IP);
			ipLabel[1].setText("");
		}
		else if (t == IPFilter.MASK) {
			ipLabel[0].setText(STR_IP);
			ipLabel[1].setText(STR_MASK2);
		}
		else if (t == IPFilter.RANGE) {
			ipLabel[0].setText(STR_IP1);	
			ipLabel[1].setText(STR_IP2);
		}
		for (int i=0; i < 4; i++) {
			// Only MATCH uses a single address; in MASK and RANGE the second group holds the mask
			// or upper bound. A disabled field takes the panel's background so it looks inactive.
			ip2[i].setEnabled(t != IPFilter.MATCH);
			ip2[i].setBackground(t == IPFilter.MATCH ?
				getBackground() : ip1[i].getBackground());
		}
		revalidate();
		repaint();
	}
	// Get the current filter.
	public IPFilter getFilter() {
		return filter;
	}
	// Update the current filter based on selected values in the GUI.
	public boolean apply() {
		String s1[]=new String[4];
		String s2[]=new String[4];
		for (int i=0; i < 4; i++) {
			s1[i]=ip1[i].getText();
			// Disabled fields give empty strings, which IPFilter.parseIP reads as 0, so a MATCH
			// filter stores 0 as its second address.
			s2[i] = ip2[i].isEnabled() ? ip2[i].getText() : "";
		}
		// setValues parses both addresses before storing anything, so an octet such as 300 leaves
		// the filter unchanged. The error is shown, and false keeps the dialog open.
		try {
			filter.setValues(type.getSelectedIndex(), s1, s2, negate.isSelected());
			return true;
		} catch (NumberFormatException e) {
			AppLogger.showMessage(e.getMessage(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
