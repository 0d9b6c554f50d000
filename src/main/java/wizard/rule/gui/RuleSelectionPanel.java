/*
 * Lists the rules an enforcer may run as check boxes. The locations of the given set come first in
 * their own order; locations from the rule folder that the set lacks are appended. A box starts
 * checked only when the set held its location. Each toggle calls ruleChanged on the panel's parent
 * when the parent implements RuleChangedListener. getRuleSet builds a new set from the boxes
 * checked at that moment.
 */
package wizard.rule.gui;

import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import wizard.WizardConstants;
import wizard.rule.EnforcerRuleSet;

/**
 * A panel choosing the rules an enforcer runs: one check box for each rule of the rule folder and
 * for each rule the set already holds. Its container is told of each change when it listens.
 */
public class RuleSelectionPanel extends JPanel {
	protected String directory;
	protected BaseLocation toolLocation;
	protected boolean modifiable;
	/**
	 * locations and boxes run in parallel: the box at index i stands for the location at index i.
	 */
	protected Vector locations = new Vector();
	protected Vector boxes = new Vector();

	public RuleSelectionPanel(String directory, BaseLocation toolLocation, EnforcerRuleSet set, boolean modifiable) {
		super(new BorderLayout());
		this.directory = directory;
		this.toolLocation = toolLocation;
		this.modifiable = modifiable;
		// With no set nothing starts checked, and only the folder's rules are listed.
		Vector selected = (set == null) ? new Vector() : set.getRuleLocations();
		for (int i = 0; i < selected.size(); i++)
			locations.addElement(selected.elementAt(i));
		if (directory != null) {
			// An EnforcerRuleSet over the folder with no list supplies the locations found there.
			Vector all = new EnforcerRuleSet(new BaseFile(new File(directory)), null).getRuleLocations();
			for (int i = 0; i < all.size(); i++) {
				// contains compares with equals, so a rule already in the set is not listed twice.
				if (!locations.contains(all.elementAt(i)))
					locations.addElement(all.elementAt(i));
			}
		}
		JPanel list = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < locations.size(); i++) {
			BaseLocation l = (BaseLocation)locations.elementAt(i);
			JCheckBox box = new JCheckBox(l.getName(), selected.contains(l));
			box.setToolTipText(l.getIdentifier());
			box.setEnabled(modifiable);
			box.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// The parent is looked up when the box changes, so adding the panel to a
					// listening container after construction still works.
					Container parent = getParent();
					if (parent instanceof RuleChangedListener)
						((RuleChangedListener)parent).ruleChanged();
				}
			});
			boxes.addElement(box);
			list.add(box);
		}
		add(new JLabel(WizardConstants.get("rules.to.enforce")), BorderLayout.NORTH);
		JPanel top = new JPanel(new BorderLayout());
		// Putting the list at the north of an inner panel keeps the boxes at their natural height
		// instead of spreading them over the scroll area.
		top.add(list, BorderLayout.NORTH);
		add(new JScrollPane(top), BorderLayout.CENTER);
	}

	/**
	 * The rules checked now.
	 */
	public EnforcerRuleSet getRuleSet() {
		Vector chosen = new Vector();
		for (int i = 0; i < boxes.size(); i++) {
			if (((JCheckBox)boxes.elementAt(i)).isSelected())
				chosen.addElement(locations.elementAt(i));
		}
		// Without a folder the new set is based on the tool's location.
		BaseLocation base = (directory == null) ? toolLocation : new BaseFile(new File(directory));
		return new EnforcerRuleSet(base, chosen);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (int i = 0; i < boxes.size(); i++)
			((JCheckBox)boxes.elementAt(i)).setEnabled(enabled && modifiable);
	}
}
