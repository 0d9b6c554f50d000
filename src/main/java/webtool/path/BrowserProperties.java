/*
 * Shows and edits a browser item's own settings in a one-column grid: name, PR number,
 * clear-cookies and do-not-traverse check boxes, a depth label, a weight field and a path panel
 * that takes the leftover space. apply() compares each control with the item, writes back only
 * changed values and calls BrowserItemAdaptor.updateNode once if anything changed. lock() and
 * unlock() go through the overridden setEnabled(), which also sets the child controls.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.UniqueNameProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.path.gui.PathPanel;
import webtool.path.log.LogFileReader;
import webtool.site.AuxInteger;
import webtool.site.WebItem;

class BrowserProperties extends JPanel implements Lockable {
    private static final String STR_WEIGHT = WebtoolConstants.get("weight");
    /**
     * Weight shown when the item has no hit count stored.
     */
    private static final String NL_1 = "1";
    private static final String  STR_NAME = WebtoolConstants.get("name2");
    private static final String  STR_PR_NUMBER = WebtoolConstants.get("pr.number");
    private static final String  STR_DO_NOT_TRAVERSE = WebtoolConstants.get("do.not.traverse.this");
    private static final String  STR_CLEAR_COOKIES = WebtoolConstants.get("clear.cookies");

    BrowserItem item;
    BrowserItemAdaptor adaptor;

    JCheckBox block;
    JCheckBox clearCookies;
    JTextField weight;
    JTextField desc;
    JTextField pr;
    JLabel depth;
    JLabel weightLabel;
    JLabel descLabel;
    JLabel prLabel;    

    BrowserProperties(BrowserItem _item, BrowserItemAdaptor _adaptor) {
	super(new GridBagLayout());
	item = _item;
	adaptor = _adaptor;
	
	GridBagLayout bag = (GridBagLayout)getLayout();
	App.setHelp(this, "pgprppan.htm");
	// One constraints object is reused for every row: gridy goes up by one per row, and fill is
	// set to HORIZONTAL only for rows with text fields, then reset.
	GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
	c.gridx = 0;
	c.gridy = 0;
	c.anchor = GridBagConstraints.WEST;
	c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;

	BorderLayout layout = new BorderLayout();
	// Gap between label and field equals the horizontal insets, 2 + 2 = 4 pixels.
	layout.setHgap(c.insets.left + c.insets.right);
	JPanel descPanel = new JPanel(layout);
	descLabel = new JLabel(STR_NAME);
	descPanel.add(descLabel, BorderLayout.WEST);
	desc = new JTextField();
	String descText = item.getDescription();
	if (descText != null) desc.setText(descText);
	descPanel.add(desc, BorderLayout.CENTER);
	c.fill = GridBagConstraints.HORIZONTAL;
	bag.setConstraints(descPanel, c);
	add(descPanel);
	c.fill = GridBagConstraints.NONE;


	c.gridy++;

	layout = new BorderLayout();
	layout.setHgap(c.insets.left + c.insets.right);
	JPanel prPanel = new JPanel(layout);
	prLabel = new JLabel(STR_PR_NUMBER);
	prPanel.add(prLabel, BorderLayout.WEST);
	pr = new JTextField();
	String prText = item.getPRs();
	if (prText != null) pr.setText(prText);
	prPanel.add(pr, BorderLayout.CENTER);
	c.fill = GridBagConstraints.HORIZONTAL;
	bag.setConstraints(prPanel, c);
	add(prPanel);
	c.fill = GridBagConstraints.NONE;

	c.gridy++;
	clearCookies = new JCheckBox(STR_CLEAR_COOKIES, item.shouldClearCookies());
	bag.setConstraints(clearCookies, c);
	add(clearCookies);

	c.gridy++;
	// Do-not-traverse is held only as the presence of PATHBLOCK data, whatever its value.
	block = new JCheckBox(STR_DO_NOT_TRAVERSE, 
			      (item.getData("PATHBLOCK") != null));
	bag.setConstraints(block, c);
	add(block);

	c.gridy++;
	depth = new JLabel(WebtoolConstants.get("depth.compound2", Integer.toString(item.getDepth())));
	bag.setConstraints(depth, c);
	add(depth);

	c.gridy++;
	JPanel wp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	weightLabel = new JLabel(STR_WEIGHT);
	wp.add(weightLabel);
	// Fixed 4 by 4 spacer between the weight label and its field.
	wp.add(new JPanel() {
	public Dimension getPreferredSize() {
	    return new Dimension(4, 4);
	}
	});
	weight = new JTextField(10);
	// For example, an item with no hit data shows 1, and an item with stored hits of 7 shows 7.
	AuxInteger hits = (AuxInteger)item.getData(LogFileReader.LOG_FILE_HITS);
	weight.setText(hits == null ? NL_1 : String.valueOf(hits.getValue()));
	c.fill = GridBagConstraints.HORIZONTAL;
	wp.add(weight);
	bag.setConstraints(wp, c);
	add(wp);

	c.fill = GridBagConstraints.NONE;
	c.gridy++;
	// Only the last row gets weight 1.0 and BOTH fill, so the path panel absorbs all extra width
	// and height.
	c.weightx = 1.0;
	c.weighty = 1.0;
	c.fill = GridBagConstraints.BOTH;
	PathPanel pp = new PathPanel(item);
	bag.setConstraints(pp, c);
	add(pp);
    }

    //---------------------------------------------------------------------------------------------
    void apply() {
	// Set by any change below, so the node is updated at most once per apply.
	boolean update = false;

	if (block.isSelected()) {
	    if (item.getData("PATHBLOCK") == null) {
		item.putData("PATHBLOCK", WebItem.PERSISTENT_TRUE);
		update = true;
	    }
	} else {
	    if (item.getData("PATHBLOCK") != null) {
		item.clearData("PATHBLOCK");
		update = true;
	    }
	}

	if (clearCookies.isSelected()) {
	    if (!item.shouldClearCookies()) {
		item.setClearCookies(true);
		update = true;
	    }
	} else {
	    if (item.shouldClearCookies()) {
		item.setClearCookies(false);
		update = true;
	    }
	}

	// With no stored hits, 1 leaves nothing stored and 5 stores a new AuxInteger(5); with stored
	// hits of 7, 3 replaces 7 while 0 or a negative value is ignored. Non-numeric text shows a
	// message, and the remaining fields are still applied.
	try {
	    int wt = Integer.parseInt(weight.getText().trim());
	    AuxInteger hits = (AuxInteger)item.getData(LogFileReader.LOG_FILE_HITS);
	    if (hits == null) {
		if (wt > 1) {
		    item.putData(LogFileReader.LOG_FILE_HITS, new AuxInteger(wt));
		    update = true;
		}
	    } else {
		int old = hits.getValue();
		if (wt > 0 && old != wt) {
		    hits.setValue(wt);
		    update = true;
		}
	    }
	} catch (NumberFormatException e) {
	    AppLogger.showMessage(WebtoolConstants.get("unable.to.parse.compound", weight.getText()));
	}

	// A non-empty name goes through UniqueNameProvider against the path manager and adaptor, so
	// the stored name may differ from what was typed.
	String descText = desc.getText().trim();
	if (descText.length() > 0) {
	     UniqueNameProvider provider = new UniqueNameProvider(adaptor.getPathManager(), false);
	     descText = provider.getUniqueName(descText, adaptor);
	}

	// An empty field never equals a null description, so it stores an empty string and counts as a
	// change.
	if (!descText.equals(item.getDescription())) {
	    item.setDescription(descText);
	    update = true;
	}
	
	String prText = pr.getText().trim();
	// Same comparison for the PR text, after leading and trailing spaces are dropped.
	if (!prText.equals(item.getPRs())) {
	    item.setPRs(prText);
	    update = true;
	}

	if (update) {
	    BrowserItemAdaptor.updateNode(item, adaptor);
	}
    }

    //----------------------------------------------------------------------
    public void lock() {
        setEnabled( false);
    }
    
    //----------------------------------------------------------------------
    public void unlock() {
        setEnabled( true);
    }
    
    //----------------------------------------------------------------------
    public void setEnabled( boolean b) {
        // propagate the state down to the child controls
        super.setEnabled( b);
        depth.setEnabled( b);
        block.setEnabled( b);
        clearCookies.setEnabled( b);
        weightLabel.setEnabled( b);
        weight.setEnabled( b);
        descLabel.setEnabled( b);
        desc.setEnabled( b);
        prLabel.setEnabled( b);
        pr.setEnabled( b);
    }
}
