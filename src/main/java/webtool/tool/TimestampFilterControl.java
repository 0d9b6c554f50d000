/*
 * Swing editor for a TimestampFilter. addSubpanels stacks three rows on the inherited grid bag: a
 * date control for the cutoff, a combo box choosing file time or a user method, and a user method
 * editor. apply copies those values back to the filter. The method editor is enabled only while
 * the combo box selects the custom method.
 */
package webtool.tool;

import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.scripting.UserMethodControl;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

public class TimestampFilterControl extends HelpfulToolControl {

	private static final String STR_TIMESTAMP = WebtoolConstants.get("timestamp");
	private static final String STR_FILE_TIMESTAMP = WebtoolConstants.get("file.timestamp");
	private static final String STR_CUSTOM_METHOD = WebtoolConstants.get("custom.method");
	private static final String STR_CALCULATE_TIMESTAMP_USING = WebtoolConstants.get("calculate.timestamp.using");
	private static final String NL_WEST = "West";
	private static final String NL_CENTER = "Center";
	
	DateControl date;
	JComboBox method;
	UserMethodControl script;

	public TimestampFilterControl(TimestampFilter aTool) {
		super(aTool, "timestam.htm");
	}
	
	protected void addSubpanels() {
		super.addSubpanels();
		
		TimestampFilter tsTool = (TimestampFilter)tool;
		date = new DateControl(tsTool.getTimestamp());
		
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(STR_TIMESTAMP), NL_WEST);
		p.add(date, NL_CENTER);
		
		c.anchor = GridBagConstraints.WEST;
		
		// Each row advances gridy on the shared constraints c before it is added, so rows appear
		// in the order they are added.
		c.gridy ++;
		bag.setConstraints(p, c);
		add(p);
		
		// Item order must match the type constants: index 0 is FILETIME and index 1 is METHODTIME,
		// because the selected index is used directly as the type.
		Vector v = new Vector();
		v.add(STR_FILE_TIMESTAMP);
		v.add(STR_CUSTOM_METHOD);
		
		p = new JPanel(new BorderLayout(4, 4));
		p.add(new JLabel(STR_CALCULATE_TIMESTAMP_USING), NL_WEST);
		method = new JComboBox(v);
		method.setSelectedIndex(tsTool.getType());
		method.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// script is assigned further down in addSubpanels, and the listener only reads it
				// when the selection changes.
				script.setEnabled(method.getSelectedIndex() == TimestampFilter.METHODTIME);
			}
			
		});
		p.add(method, NL_CENTER);
		
		c.gridy ++;
		bag.setConstraints(p, c);
		add(p);
		
		// getMethod creates an empty method on the filter if it has none, so the editor always has
		// a method to show.
		script = new UserMethodControl(tsTool.getMethod());
		if (method.getSelectedIndex() != TimestampFilter.METHODTIME)
			script.setEnabled(false);
		
		// Only the method editor gets vertical weight and fills both directions, so it takes up
		// the extra space.
		c.weighty = 1;	
		c.fill = GridBagConstraints.BOTH;
		
		c.gridy ++;
		bag.setConstraints(script, c);
		add(script);
	}

	public void apply() {
		super.apply();
		
		TimestampFilter tsTool = (TimestampFilter)tool;
		
		tsTool.setTimestamp(date.getTimestamp());
		// setType clears the filter's method when file time is chosen, so a method is set
		// afterwards only in method mode.
		tsTool.setType(method.getSelectedIndex());
		if (tsTool.getType() == TimestampFilter.METHODTIME)
			tsTool.setMethod(script.createUserMethod(this));
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		date.setEnabled(enabled);
		
		method.setEnabled(enabled);
		script.setEnabled(enabled && method.getSelectedIndex() == TimestampFilter.METHODTIME);
	}
}
