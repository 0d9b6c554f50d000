/*
 * Lets the user choose the node types a node component matches. Every node of the viewer's
 * dictionary is listed, with groups flattened so that a group comes before its children, and the
 * component's current types are preselected by name. OK replaces the component's types with the
 * selection, sets the indirect flag when the component has a parent, and makes the viewer mark the
 * rule changed; Cancel closes without touching the component.
 */
package wizard.rule.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import wizard.WizardConstants;
import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;

/**
 * A dialog choosing the node types a node component matches, and whether it matches them
 * anywhere below its parent.
 */
public class ModifyNodeDialog extends JDialog {
	protected NodeComponent component;
	protected FragmentViewer viewer;
	protected JList typeList;
	protected JCheckBox indirect;

	public ModifyNodeDialog(NodeComponent component, FragmentViewer viewer, boolean modal) {
		// The window that holds the viewer's canvas owns the dialog; modal blocks the whole
		// application until the dialog closes.
		super(SwingUtilities.getWindowAncestor(viewer.getCanvas()), WizardConstants.get("node.types"),
			modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		this.component = component;
		this.viewer = viewer;
		Vector all = new Vector();
		NodeDictionary dict = viewer.getDictionary();
		// With no dictionary the list is empty, and OK then leaves the component with no types.
		if (dict != null)
			addAll(dict.getAnyNodes(), all);
		typeList = new JList(all);
		typeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		Vector types = component.getTypes();
		// Types are matched to list entries by name, so an entry is preselected even when the
		// component holds a different object of the same name; each name that matches selects that
		// row.
		for (int i = 0; i < all.size(); i++) {
			for (int j = 0; j < types.size(); j++) {
				if (((AnyNode)all.elementAt(i)).getName().equals(((AnyNode)types.elementAt(j)).getName()))
					typeList.addSelectionInterval(i, i);
			}
		}
		indirect = new JCheckBox(WizardConstants.get("indirect"), component.isIndirect());
		// A component with no parent has nothing to be indirect below, so its box is disabled and
		// apply leaves its flag alone.
		indirect.setEnabled(component.getParent() != null);
		JButton ok = new JButton(WizardConstants.get("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
				dispose();
			}
		});
		JButton cancel = new JButton(WizardConstants.get("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(indirect, BorderLayout.WEST);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(new JScrollPane(typeList), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Enter in the dialog acts as OK.
		getRootPane().setDefaultButton(ok);
		setSize(360, 420);
		setLocationRelativeTo(viewer.getCanvas());
	}

	/**
	 * Walks nodes depth-first and puts each group before its children: a group G holding A and B,
	 * followed by C, gives G, A, B, C.
	 */
	private static void addAll(Enumeration e, Vector v) {
		while (e.hasMoreElements()) {
			AnyNode n = (AnyNode)e.nextElement();
			v.addElement(n);
			if (n instanceof GroupNode)
				addAll(((GroupNode)n).getChildren(), v);
		}
	}

	/**
	 * Gives the component the chosen types and tells the viewer.
	 */
	protected void apply() {
		// The old types are dropped before the selection is added, so the list replaces them
		// rather than adding to them.
		component.getTypes().removeAllElements();
		Object[] selected = typeList.getSelectedValues();
		for (int i = 0; i < selected.length; i++)
			component.add((AnyNode)selected[i]);
		if (component.getParent() != null)
			component.setIndirect(indirect.isSelected());
		// Lets the viewer mark the rule dirty, redraw and tell its listeners.
		viewer.ruleFragmentChanged();
	}
}
