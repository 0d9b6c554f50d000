/*
 * Card panel that shows the name of the test being processed in a centred top row, with a running
 * count beneath it; update refreshes both labels.
 */
package webtool.form.gui;

import com.ellelia.gui.CardPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import webtool.app.WebtoolConstants;

class ProgressCard
	extends CardPanel
{
	private final static String STR_PROCESSED_SO_FAR = 
			WebtoolConstants.get("processed.so.far");
	
	JLabel currentTest;
	JLabel testsSoFar;
	JLabel label;
	
	
	ProgressCard(String s) {
		super(s, new GridBagLayout());
		GridBagLayout bag = (GridBagLayout)getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 2;
		c.insets.right = 2;
		c.insets.top = 2;
		c.insets.bottom = 2;
		c.gridx = 0;
		c.gridy = 0;
		// The title spans both columns of the row below, and its 500-pixel preferred width sets
		// how wide the card asks to be.
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		currentTest = new JLabel("");
		currentTest.setHorizontalAlignment(SwingConstants.CENTER);
		currentTest.setPreferredSize(new Dimension(500, 30));
		bag.setConstraints(currentTest, c);
		add(currentTest);
		
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		label = new JLabel(STR_PROCESSED_SO_FAR + " ");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		bag.setConstraints(label, c);
		add(label);
		
		c.gridx = 1;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		testsSoFar = new JLabel("");
		bag.setConstraints(testsSoFar, c);
		add(testsSoFar);
		
	}
	
	void update(String title, int ct) {
		// A title longer than 60 characters keeps only its last 60, prefixed by three dots, so a
		// 100-character title shows as the dots plus characters 40 to 99.
		if (title.length() > 60) {
			title = "..." + title.substring(title.length() - 60);
		}
		currentTest.setText(title);
		testsSoFar.setText(Integer.toString(ct));
	}
	

}
