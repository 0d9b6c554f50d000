package webtool.site.gui;

import com.ellelia.gui.ActiveMutableTreeNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;
import webtool.site.TargetLocation;

/**
 * A node in the publish tree that represents a TargetLocation.  It implements
 * the needed methods to switch the ON/OFF state for a target.
 */
class TargetNode extends ActiveMutableTreeNode {
	
	/** Task target toggle off string */
	private static final String STR_TOGGLE_OFF = WebtoolConstants.get("toggle.off");

	/** Task target toggle on string */
	private static final String STR_TOGGLE_ON = WebtoolConstants.get("toggle.on");

	/** The PublishChooser that created the TargetNode */
	PublishChooser chooser;

	/** The TargetLocation that the TargetNode represents */
	TargetLocation target;

	/**
	 * Create a TargetNode interface object for the TargetLocation given.
	 * @param chooser The PublishChooser that the TargetNode belongs to
	 * @param target The TargetLocation that the TargetNode represents
	 */
	TargetNode(PublishChooser chooser, TargetLocation target) {
		// The node's user object is the TargetLocation, and the same object is kept in target for
		// the toggle.
		super(target, false);

		this.chooser = chooser;
		this.target = target;
	}

	/**
	 * Return the localized compound name for the task target, including
	 * whether it is to be published or not.
 	 * @return The string message representing the task target information
	 */
	public String toString() {
		// The label is rebuilt from the current publish flag on each call, so it follows every
		// toggle once the tree is redrawn.
		String s = target.toString();
		return target.getPublish() ?
			WebtoolConstants.get("on.compound", s) :
			WebtoolConstants.get("off.compound", s);
	}

	/**
	 * Create the popup menu for the task target.
	 * @return The new popup menu for the task target
	 */
	protected JPopupMenu getPopupMenu() {
		// A fresh menu is built on each request, so the item offers the opposite of the current
		// state: "off" while publishing, "on" otherwise.
		JPopupMenu m = new JPopupMenu();

		JMenuItem mi = target.getPublish() ? new JMenuItem(STR_TOGGLE_OFF) :
			new JMenuItem(STR_TOGGLE_ON);

		mi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doActivate();
			}
		});
		m.add(mi);

		return m;
	}

	/**
	 * Implement clicking on a target, which turns it ON or OFF.
	 */
	public void doActivate() {
		// Flip the flag, then redraw through the chooser so toString() is read again and the label
		// changes.
		target.setPublish(!target.getPublish());
		chooser.redraw(this);
	}
}
