/*
 * Builds the popup items for one selected component of a FragmentViewer, choosing them by the
 * component's runtime type; a component that is of several of these types gets each matching
 * group. Each action edits the component in place and then calls viewer.ruleFragmentChanged so the
 * view is redrawn. Input that fails validation is shown in a message dialog and the viewer is not
 * notified. The enabled item is added for every component, and delete only for one with a parent.
 */
package wizard.rule.gui;

import wizard.rule.SetReferenceException;
import com.ellelia.regex.BadRegExException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.node.Node;
import wizard.node.Property;
import wizard.rule.CollectorComponent;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;
import wizard.rule.ParentPropertyComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * The editing items of a viewer's popup for the selected component.
 */
class ComponentMenu {
	/**
	 * The index is the logic type number passed to setType and compared with getType, so "all" is
	 * 0 and "even" is 5; reordering changes the meaning.
	 */
	private static final String[] LOGIC_TYPES = {"all", "any", "notAll", "none", "odd", "even"};

	private FragmentViewer viewer;
	private RuleComponent component;

	ComponentMenu(FragmentViewer viewer, RuleComponent component) {
		this.viewer = viewer;
		this.component = component;
	}

	/**
	 * Independent checks, not else-if, so one component can collect items from several groups.
	 */
	void fill(JPopupMenu menu) {
		if (component instanceof NodeComponent)
			addNodeItems(menu, (NodeComponent)component);
		if (component instanceof StringComponent) {
			final StringComponent sc = (StringComponent)component;
			menu.add(item("edit.pattern", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String text = ask("pattern", sc.getExpression());
					if (text != null) {
						try {
							// The current ignore-case setting is kept; setPattern compiles before
							// storing, so a bad expression throws before the component's
							// expression changes.
							sc.setPattern(text, sc.getIgnoreCase());
							viewer.ruleFragmentChanged();
						} catch (BadRegExException ex) {
							JOptionPane.showMessageDialog(viewer.getCanvas(), ex.getMessage());
						}
					}
				}
			}));
			final JCheckBoxMenuItem negate = new JCheckBoxMenuItem(WizardConstants.get("negate.pattern"), sc.getNegatePattern());
			negate.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sc.setNegatePattern(negate.isSelected());
					viewer.ruleFragmentChanged();
				}
			});
			menu.add(negate);
		}
		if (component instanceof NumberComponent) {
			final NumberComponent nc = (NumberComponent)component;
			menu.add(item("edit.expression", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String text = ask("expression", nc.getExpression());
					if (text != null) {
						try {
							// Parsed only to validate; the text is stored only when parsing
							// succeeds.
							NumberComponent.parse(text);
							nc.setExpression(text);
							viewer.ruleFragmentChanged();
						} catch (wizard.expr.ExprSyntaxException ex) {
							JOptionPane.showMessageDialog(viewer.getCanvas(), ex.getMessage());
						} catch (SetReferenceException ex) {
							JOptionPane.showMessageDialog(viewer.getCanvas(), ex.getMessage());
						}
					}
				}
			}));
		}
		if (component instanceof OutputComponent) {
			final OutputComponent oc = (OutputComponent)component;
			menu.add(item("edit.message", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String text = ask("message", oc.getBody());
					if (text != null) {
						try {
							oc.setBody(text);
						} catch (SetReferenceException ex) {
							JOptionPane.showMessageDialog(viewer.getCanvas(), ex.getMessage());
							// Returning here skips the change notification when the body is
							// rejected.
							return;
						}
						viewer.ruleFragmentChanged();
					}
				}
			}));
		}
		if (component instanceof ParentComponent)
			addLogicItems(menu, (ParentComponent)component);
		if (component instanceof ParentPropertyComponent && viewer.supportsOutputs
				&& ((ParentPropertyComponent)component).getOutput() == null) {
			menu.add(item("add.output", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					OutputComponent oc = new OutputComponent(viewer.getRuleFragment());
					try {
						// The new output's body starts as the component's name.
						oc.setBody(component.getName());
					} catch (SetReferenceException ex) {
						JOptionPane.showMessageDialog(viewer.getCanvas(), ex.getMessage());
						return;
					}
					((ParentPropertyComponent)component).setOutput(oc);
					viewer.ruleFragmentChanged();
				}
			}));
		}
		if (component instanceof PropertyComponent && viewer.supportsCollectors
				&& ((PropertyComponent)component).getSetComponent() == null) {
			menu.add(item("add.collector", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String label = ask("set.label", "A");
					// Only a one-character label is accepted; a longer one such as "AB", an empty
					// one or a cancelled dialog adds nothing and shows no message.
					if (label != null && label.length() == 1) {
						CollectorComponent cc = new CollectorComponent(viewer.getRuleFragment());
						cc.setLabel(label);
						((PropertyComponent)component).setSetComponent(cc);
						viewer.ruleFragmentChanged();
					}
				}
			}));
		}
		final JCheckBoxMenuItem enabled = new JCheckBoxMenuItem(WizardConstants.get("enabled"), component.isEnabled());
		enabled.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				component.setEnabled(enabled.isSelected());
				viewer.ruleFragmentChanged();
			}
		});
		menu.add(enabled);
		// The head has no parent, so it gets no delete item.
		if (component.getParent() != null) {
			menu.add(item("delete", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (delete(component)) {
						// Selections are cleared before the redraw so none refers to the detached
						// component.
						viewer.clearCurrentSelections();
						viewer.ruleFragmentChanged();
					}
				}
			}));
		}
	}

	/**
	 * Detaches a component from its parent: a query, a set or an output.
	 */
	static boolean delete(RuleComponent rc) {
		// Tries each way a parent can hold the child, and the first that succeeds wins; returns
		// false when none does, including when there is no parent.
		RuleComponent parent = rc.getParent();
		// The LogicComponent removal is tried before the generic ParentComponent one.
		if (parent instanceof LogicComponent && ((LogicComponent)parent).remove(rc))
			return true;
		if (parent instanceof ParentComponent && ((ParentComponent)parent).remove(rc))
			return true;
		if (parent instanceof PropertyComponent && ((PropertyComponent)parent).getSetComponent() == rc) {
			((PropertyComponent)parent).setSetComponent(null);
			return true;
		}
		if (parent instanceof ParentPropertyComponent && ((ParentPropertyComponent)parent).getOutput() == rc) {
			((ParentPropertyComponent)parent).setOutput(null);
			return true;
		}
		return false;
	}

	private void addNodeItems(JPopupMenu menu, final NodeComponent nc) {
		JMenu add = new JMenu(WizardConstants.get("add.property"));
		Vector types = nc.getTypes();
		// The offered names come from the first type only; a name is listed only when
		// lookupCommonProperty returns a property for it.
		if (types.size() > 0 && types.elementAt(0) instanceof Node) {
			Vector props = ((Node)types.elementAt(0)).getProperties();
			for (int i = 0; i < props.size(); i++) {
				final Property p = nc.lookupCommonProperty(((Property)props.elementAt(i)).getName());
				if (p == null)
					continue;
				JMenuItem mi = new JMenuItem(p.getName());
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						nc.addQuery(p);
						viewer.ruleFragmentChanged();
					}
				});
				add.add(mi);
			}
		}
		// With no properties the submenu is shown disabled rather than left out.
		add.setEnabled(add.getItemCount() > 0);
		menu.add(add);
		menu.add(item("node.types", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewer.edit(nc);
			}
		}));
		// Only a node below the head can be indirect, matching getLabel, which gives the head no
		// name prefix.
		if (nc.getParent() != null) {
			final JCheckBoxMenuItem indirect = new JCheckBoxMenuItem(WizardConstants.get("indirect"), nc.isIndirect());
			indirect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nc.setIndirect(indirect.isSelected());
					viewer.ruleFragmentChanged();
				}
			});
			menu.add(indirect);
		}
	}

	private void addLogicItems(JPopupMenu menu, final ParentComponent pc) {
		JMenu logic = new JMenu(WizardConstants.get("logic"));
		for (int i = 0; i < LOGIC_TYPES.length; i++) {
			// A final copy of the loop index for the listener to capture.
			final int type = i;
			JCheckBoxMenuItem mi = new JCheckBoxMenuItem(WizardConstants.get("logic." + LOGIC_TYPES[i]),
				pc.getLogicComponent().getType() == i);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					pc.getLogicComponent().setType(type);
					viewer.ruleFragmentChanged();
				}
			});
			logic.add(mi);
		}
		menu.add(logic);
	}

	private String ask(String key, String current) {
		// Returns null when the dialog is cancelled, which every caller treats as no change.
		return (String)JOptionPane.showInputDialog(viewer.getCanvas(), WizardConstants.get(key), WizardConstants.get(key),
			JOptionPane.PLAIN_MESSAGE, null, null, current);
	}

	private static JMenuItem item(String key, ActionListener l) {
		JMenuItem mi = new JMenuItem(WizardConstants.get(key));
		mi.addActionListener(l);
		return mi;
	}
}
