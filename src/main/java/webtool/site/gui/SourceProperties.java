/*
 * Lets the user choose, per publish target, which location an item's source comes from, and edits
 * the chosen one in a LocationPanel. The combo holds Assoc entries: one for the default location
 * and, only when the site has more than one target, one per target, each wrapping a clone of its
 * current location so that edits stay local until apply. Choosing an entry swaps its clone into
 * the panel, and apply commits the panel and then rebuilds the shared LocationHash from the
 * entries.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import webtool.site.Location;
import webtool.site.LocationHash;
import webtool.site.TargetLocation;
import webtool.site.WebItem;
import webtool.site.WebSite;

class SourceProperties extends JPanel implements Lockable {

    /**
     * Layout arguments for BorderLayout.
     */
    private static final String LAYOUT_NORTH = "North";
    private static final String LAYOUT_CENTER = "Center";
    JComboBox selector;
    LocationPanel lPanel;
    DefaultComboBoxModel names;
    LocationHash hash;

    SourceProperties(Window dialog, WebItem item, LocationHash locations) {
	super(new BorderLayout());

	WebSite site = item.getSite();

	setBorder(new EmptyBorder(5, 5, 5, 5));

	hash = locations;
	Location selected = item.getSource();
	Location lPanelS = null;

	names = new DefaultComboBoxModel();

	Location defLoc = hash.getDefaultLocation();
	// The default entry is always first and has a null target; apply depends on this order to know
	// the default before it tests the targets.
	Assoc ass = new Assoc(null, defLoc.Clone());
	names.addElement(ass);
	if (selected == defLoc) {
	    names.setSelectedItem(ass);
	    lPanelS = ass.source;
	}

	Vector targets = site.getTargets();
	if (targets.size() > 1) {
	    Enumeration elements = targets.elements();
	    while (elements.hasMoreElements()) {
		TargetLocation tl = (TargetLocation) elements.nextElement();
		Location loc = hash.getLocation(tl);
		// A target without its own location shows a clone of the default.
		if (loc == null) loc = defLoc;
		ass = new Assoc(tl, loc.Clone());
		names.addElement(ass);
		// A target that falls back to the default is never preselected; in that case the default
		// entry keeps the selection.
		if (loc == selected && loc != defLoc) {
		    names.setSelectedItem(ass);
		    lPanelS = ass.source;
		}
	    }
	}

	selector = new JComboBox(names);
	selector.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		int index = selector.getSelectedIndex();
		updateValues((Assoc) names.getElementAt(index));
	    }
	});
	add(selector, LAYOUT_NORTH);

	// lPanelS must have been set by one of the matches above; whether its location has a file
	// decides the last LocationPanel argument.
	lPanel = new LocationPanel(dialog, lPanelS, false,
				   (lPanelS.getFile()) != null);
	lPanel.setBorder(new EtchedBorder());
	add(lPanel, LAYOUT_CENTER);
    }

    void addActionListener(ActionListener listener) {
	lPanel.addActionListener(listener);
    }

    void updateValues(Assoc target) {
	lPanel.setLocation(target.source);
    }

    /**
     * A failed panel apply stops here only when force is false.
     */
    public boolean apply(boolean force) {
	if (!lPanel.apply(force) && !force) return false;

	Location defLoc;
	Assoc ass = (Assoc) names.getSelectedItem();
	// The hash is emptied and refilled. With a target entry selected, the default is stored under
	// null and each target only when its location is usable and differs from the default; with the
	// default selected, only the default remains, e.g. three entries leave one mapping.
	hash.clear();

	if (ass.target != null) {
	    defLoc = null;
	    for (int i = 0; i < names.getSize(); i++) {
		ass = (Assoc) names.getElementAt(i);
		if (ass.target == null) {
		    hash.add(null, ass.source);
		    defLoc = ass.source;
		} else if (ass.source.isUsable() &&
			   !ass.source.isSameAs(defLoc)) {
		    hash.add(ass.target, ass.source);
		}
	    }
	    return true;
	}

	hash.add(null, ass.source);
	return true;
    }

    //
    // Implement Lockable
    //

    public void lock() {
	lPanel.lock();
    }

    public void unlock() {
	lPanel.unlock();
    }
}
