/*
 * Builds a tabbed wizard page for creating a rule: the first tab picks a dictionary from a combo
 * box and a creation mode, either by selecting nodes in a tree or by filling an auto-create text
 * template, and the other two tabs hold the rule's properties and description panes. Changing the
 * dictionary rebuilds the creation area and replaces the two trailing tabs, while node-tree panes
 * and templates are cached per dictionary name so earlier selections and text survive switching
 * back. Mode buttons, tree selections and template edits all call wizard.checkReady, and isReady
 * reports whether the current mode has usable input. Focus listeners record the last focused
 * control in currentFocusComponent, which setFocus restores each time the rule tab is shown.
 */
package webtool.rulewizard;

import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.NextFocusProvider;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.gui.NewFileWizard;

import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.UpdateListener;
import wizard.node.DictionaryLicenseProvider;
import wizard.node.NodeDictionary;
import wizard.node.gui.AnyNodeTree;
import wizard.rule.Rule;
import wizard.rule.RuleMetaData;
import wizard.rule.WizardLicense;
import wizard.rule.gui.DictionaryPopupListener;
import wizard.rule.gui.PropertyPane;
import wizard.rule.gui.TargetPane;

class RuleCreationPanel extends JTabbedPane {
	private static final String STR_DICTIONARY = WebtoolConstants.get("dictionary");
	private static final String STR_RULE_CREATION = WebtoolConstants.get("rule.creation");
	private static final String STR_BY_NODE = WebtoolConstants.get("by.node");
	private static final String STR_AUTO_CREATE = WebtoolConstants.get("auto.create");
	private static final String STR_NODE_SELECTIONS = WebtoolConstants.get("node.selections");
	private static final String STR_PROPERTIES = WebtoolConstants.get("properties2");
	private static final String STR_RULE = WebtoolConstants.get("rule");
	private static final String STR_DESCRIPTION = WebtoolConstants.get("description2");

	/**
	 * Cache of NodeTreePane per dictionary name, reused by setNodeTreeWindow instead of building a
	 * new tree on every switch.
	 */
	Hashtable nodePanels = new Hashtable();
	/**
	 * Cache of AutoCreateTextPanelEx per dictionary name, filled by createAutoCreateWindow and
	 * read by setAutoCreateWindow.
	 */
	Hashtable templates = new Hashtable();
	EngineComboBox dictionaryCombo;
	NodeDictionary previousDictionary;
	NewFileWizard wizard;
	AutoCreateTextPanelEx template;
	NodeTreePane nodePane;
	JRadioButton byNodeButton, autoCreateButton;
	JPanel currentCreationPanel, rulePanel, ruleCreationButtonPanel;
	PropertyPane infoPanel;

	TargetPane targetPanel;
	Rule rule;
	RuleWizardPlugIn rwPlug;
	/**
	 * Last control that gained focus, written by the focus listeners on the combo, radio buttons,
	 * node tree and template, and read by setFocus.
	 */
	private JComponent currentFocusComponent;

	/**
	 * Kept as a single instance so setAutoCreateWindow can detach it from the previously shown
	 * template before attaching it to the new one.
	 */
	UpdateListener templateListener = new UpdateListener() {
		public void update() {
			wizard.checkReady();
		}
	};
	/**
	 * Single instance moved between cached trees by setNodeTreeWindow, so only the tree on screen
	 * reports through it.
	 */
	TreeSelectionListener nodeTreeListener = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
			wizard.checkReady();
		}
	};

	/**
	 * Constructor for the RuleCreationPanel object
	 * 
	 */
	RuleCreationPanel(NewFileWizard w, RuleWizardPlugIn plug, String ruleID,
			String header, String author, String severity) {
		rwPlug = plug;
		rulePanel = new JPanel(new GridBagLayout());
		// Runs every time the rule panel becomes visible, returning focus to whatever control had
		// it last.
		rulePanel.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				setFocus();
			}
		});

		wizard = w;

		GridBagLayout bag = (GridBagLayout) rulePanel.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.insets = new Insets(4, 4, 4, 4);
		c.gridheight = 1;
		JLabel language = new JLabel(STR_DICTIONARY);
		bag.setConstraints(language, c);
		rulePanel.add(language);

		// The combo must exist before createTargetPanel and getDictionary run, since both read its
		// current dictionary.
		dictionaryCombo = EngineComboBox.create(rwPlug, false);

		boolean isReadOnly = WizardLicense.isReadOnly();
		infoPanel = new PropertyPane("", isReadOnly);

		// Without a selected dictionary no target panel is built here and targetPanel stays null.
		if (getDictionary() != null) {
			targetPanel = createTargetPanel(ruleID, header, author, severity);
		}

		c.gridx++;
		bag.setConstraints(dictionaryCombo, c);
		dictionaryCombo.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				currentFocusComponent = dictionaryCombo;
				if (template != null) {
					template.resetFocusComponent();
				}
			}
		});
		rulePanel.add(dictionaryCombo);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		ruleCreationButtonPanel = createButtonPanel();
		bag.setConstraints(ruleCreationButtonPanel, c);
		DisableableTitledBorder buttonBorder = new DisableableTitledBorder(
				STR_RULE_CREATION);
		ruleCreationButtonPanel.setBorder(buttonBorder);
		rulePanel.add(ruleCreationButtonPanel);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Weights of 1.0 and fill BOTH let the creation area take all space left below the
		// dictionary row and the button panel.
		c.gridheight = 6;
		c.fill = GridBagConstraints.BOTH;
		currentCreationPanel = new JPanel();
		bag.setConstraints(currentCreationPanel, c);
		// Must come after createButtonPanel, because setDictionaryControls reads the radio buttons
		// and the button panel created there.
		if (getDictionary() != null) {
			setDictionaryControls(getDictionary());
		}
		rulePanel.add(currentCreationPanel);

		dictionaryCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setDictionaryControls(dictionaryCombo.getDictionary());
				// The old Properties and Description tabs are removed so the fresh panes can be
				// appended after the Rule tab, keeping the order Rule, Properties, Description.
				RuleCreationPanel.this.remove(targetPanel);
				RuleCreationPanel.this.remove(infoPanel);
				if (getDictionary() != null) {
					targetPanel = createTargetPanel(ruleID, header, author,
							severity);
				}
				infoPanel = new PropertyPane("", isReadOnly);

				// Content is enabled or disabled by license before the new panes are added as
				// tabs.
				setEnabledTabsContent(hasLicense());
				addTab(STR_PROPERTIES, targetPanel);
				addTab(STR_DESCRIPTION, infoPanel);
				wizard.checkReady();
			}
		});

		setEnabledTabsContent(hasLicense());
		addTab(STR_RULE, rulePanel);
		addTab(STR_PROPERTIES, targetPanel);
		addTab(STR_DESCRIPTION, infoPanel);
	}

	/**
	 * Picks the focus target in priority order: the remembered control, then the template if one
	 * has been shown, then the dictionary combo.
	 */
	private void setFocus() {
		if (currentFocusComponent != null) {
			currentFocusComponent.grabFocus();
		} else if (template != null) {
			template.grabFocus();
		} else {
			dictionaryCombo.grabFocus();
		}
	}

	/**
	 * Builds fresh metadata from the constructor's arguments and binds the pane to the dictionary
	 * currently selected in the combo, read-only when WizardLicense says so.
	 */
	TargetPane createTargetPanel(String ruleID, String header, String author, String severity) {
		RuleMetaData ruleData = new RuleMetaData();
		//set the values of the new rule meta data
		ruleData.setId(ruleID);
		ruleData.setHeader(header);
		ruleData.setAuthor(author);
		ruleData.setSeverity(severity);
		
		return new TargetPane(ruleData, dictionaryCombo
				.getDictionary(), WizardLicense.isReadOnly());
	}

	/**
	 * Creates both radio buttons and assigns them to the byNodeButton and autoCreateButton fields;
	 * the plugin's auto-create default decides which one starts selected.
	 */
	JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		ButtonGroup group = new ButtonGroup();
		GridBagLayout bag = new GridBagLayout();
		buttonPanel.setLayout(bag);
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.0;

		byNodeButton = new JRadioButton(STR_BY_NODE);
		if (!rwPlug.getAutoCreateByDefault()) {
			byNodeButton.setSelected(true);
		}
		ActionListener byNodeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setNodeTreeWindow();
				wizard.checkReady();
			}
		};
		byNodeButton.addActionListener(byNodeListener);
		byNodeButton.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				currentFocusComponent = byNodeButton;
			}
		});

		// Enter on a focused button switches between the two creation modes
		ActionListener toggleByNodeListener = new ActionListener() {
			// Enter on the by-node button moves to auto-create only if by-node is selected and
			// auto-create is enabled; otherwise it reselects by-node and reruns its listener. For
			// example, with a dictionary lacking auto-creation the auto-create button is disabled,
			// so Enter just rebuilds the node tree view.
			public void actionPerformed(ActionEvent e) {
				if (byNodeButton.isSelected()
						&& autoCreateButton.isEnabled()) {
					autoCreateButton.setSelected(true);
					setAutoCreateWindow();
					wizard.checkReady();
					// Valid only after setAutoCreateWindow has assigned template.
					template.resetFocusComponent();
					currentFocusComponent = template;
				} else {
					byNodeButton.setSelected(true);
					byNodeListener.actionPerformed(e);
				}
			}
		};

		// WHEN_FOCUSED limits the Enter binding to moments when this button itself has focus.
		KeyStroke byNodeToggleKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		byNodeButton.registerKeyboardAction(toggleByNodeListener,
				byNodeToggleKey, JComponent.WHEN_FOCUSED);

		bag.setConstraints(byNodeButton, c);
		buttonPanel.add(byNodeButton);

		c.gridx++;
		autoCreateButton = new JRadioButton(STR_AUTO_CREATE);
		if (rwPlug.getAutoCreateByDefault()) {
			autoCreateButton.setSelected(true);
		}
		ActionListener autoCreateListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setAutoCreateWindow();
				wizard.checkReady();
				template.resetFocusComponent();
				currentFocusComponent = template;
			}
		};
		autoCreateButton.addActionListener(autoCreateListener);

		ActionListener toggleAutoCreateListener = new ActionListener() {
			// Mirror of the by-node toggle: Enter on a selected auto-create button switches to
			// by-node when that button is enabled, otherwise it reselects auto-create and rebuilds
			// the template view.
			public void actionPerformed(ActionEvent e) {
				if (autoCreateButton.isSelected()
						&& byNodeButton.isEnabled()) {
					byNodeButton.setSelected(true);
					byNodeListener.actionPerformed(e);
				} else {
					autoCreateButton.setSelected(true);
					autoCreateListener.actionPerformed(e);
				}
			}

		};
		KeyStroke autocreateToggle = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		autoCreateButton.registerKeyboardAction(toggleAutoCreateListener, autocreateToggle, JComponent.WHEN_FOCUSED);
		bag.setConstraints(autoCreateButton, c);
		autoCreateButton.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				currentFocusComponent = autoCreateButton;
			}
		});
		buttonPanel.add(autoCreateButton);

		// The group keeps the two buttons mutually exclusive, so setSelected(true) on one
		// deselects the other in the toggle listeners.
		group.add(byNodeButton);
		group.add(autoCreateButton);

		return buttonPanel;
	}

	/**
	 * Asks the selected dictionary for an auto-creation context and caches the resulting template
	 * under its name; with no dictionary nothing is created.
	 */
	void createAutoCreateWindow() {
		NodeDictionary dictionary = getDictionary();
		if (dictionary != null) {
			AutoCreationContext context = dictionary
					.createAutoCreationContext();

			template = new AutoCreateTextPanelEx(context);
			templates.put(getDictionaryName(), template);
		}
	}

	/**
	 * Detaches the shared update listener from the template previously shown, then fetches the
	 * cached template for the current dictionary or creates one.
	 */
	void setAutoCreateWindow() {
		if (template != null) {
			template.removeUpdateListener(templateListener);
		}
		template = (AutoCreateTextPanelEx) templates.get(getDictionaryName());
		if (template == null) {
			createAutoCreateWindow();
		}

		template.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (template.getCurrentFocusComponent() != null) {
					currentFocusComponent = template
							.getCurrentFocusComponent();
				}
			}
		});

		// Gives the template a NewFileWizardFocus built on the wizard as its next-focus provider.
		NextFocusProvider nfp = new NewFileWizardFocus(wizard);
		template.setNextFocusProvider(nfp);
		template.addUpdateListener(templateListener);

		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		// The later assignments are the ones that take effect: cell (0,0), weights 1.0 and fill
		// BOTH, so the template fills the whole creation area.
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// Clears whatever was shown before, node tree or license message, since the area holds a
		// single pane at a time.
		currentCreationPanel.removeAll();
		currentCreationPanel.setLayout(bag);
		bag.setConstraints(template, c);
		currentCreationPanel.add(template);
		// The panel is already on screen, so layout must be revalidated and repainted for the
		// swapped pane to appear.
		template.invalidate();
		template.revalidate();
		currentCreationPanel.revalidate();
		currentCreationPanel.repaint();

	}

	void createNodeTreeWindow() {
		DisableableTitledBorder border = new DisableableTitledBorder(
				STR_NODE_SELECTIONS);

		boolean showAllNodes = false;
		// showAllNodes is false, so the tree is built from the selected dictionary without
		// requesting all nodes.
		ActiveTree nodeTree = AnyNodeTree.create(getDictionary(),
				showAllNodes);

		if (nodeTree != null) {
			nodeTree.addPopupListener(new DictionaryPopupListener(
					getDictionary(), nodeTree, wizard, true, true, false));
			// This listener stays on the tree for the lifetime of its cached pane, independent of
			// nodeTreeListener, which setNodeTreeWindow moves between trees.
			nodeTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					wizard.checkReady();
				}
			});

			// A final reference lets the focus listener record the tree as the focused control.
			final JComponent copiedNodeTree = nodeTree;
			nodeTree.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					currentFocusComponent = copiedNodeTree;
				}
			});

			nodePane = new NodeTreePane(nodeTree);
			nodePane.setBorder(border);
			nodeTree.setBorder(new EtchedBorder());
			nodePanels.put(getDictionaryName(), nodePane);
		}
	}

	/**
	 * Detaches nodeTreeListener from the tree currently shown, then looks up or builds the pane
	 * for the selected dictionary and attaches the listener to its tree.
	 */
	void setNodeTreeWindow() {
		ActiveTree nodeTree = null;
		if (nodePane != null) {
			nodeTree = nodePane.getActiveTree();

		}
		if (nodeTree != null) {
			nodeTree.removeTreeSelectionListener(nodeTreeListener);
		}

		nodePane = (NodeTreePane) nodePanels.get(getDictionaryName());

		if (nodePane == null) {
			createNodeTreeWindow();
		}

		nodeTree = nodePane.getActiveTree();
		nodeTree.addTreeSelectionListener(nodeTreeListener);

		GridBagLayout bag = new GridBagLayout();

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		currentCreationPanel.removeAll();
		currentCreationPanel.setLayout(bag);
		bag.setConstraints(nodePane, c);
		currentCreationPanel.add(nodePane);
		nodePane.invalidate();
		nodePane.revalidate();
		currentCreationPanel.revalidate();
		currentCreationPanel.repaint();
	}

	/**
	 * Does nothing for a null dictionary. With a license it shows the mode buttons and picks the
	 * pane: node tree if by-node is selected, the template if the dictionary supports
	 * auto-creation, otherwise it forces by-node. For example, when auto-create is the default but
	 * the dictionary lacks support, by-node is selected and the tree shown.
	 */
	void setDictionaryControls(NodeDictionary dictionary) {
		if (dictionary != null) {
			// no license content logic
			if (hasLicense()) {
				ruleCreationButtonPanel.setVisible(true);
				autoCreateButton.setEnabled(dictionary
						.supportsAutoCreation());

				if (byNodeButton.isSelected()) {
					setNodeTreeWindow();
				} else if (dictionary.supportsAutoCreation()) {
					setAutoCreateWindow();
					if (template != null) {
						template.setEnabled(true);
					}
				} else {
					byNodeButton.setSelected(true);
					setNodeTreeWindow();
				}
			} else {
				// Without a license the mode buttons are hidden, which also makes isReady return
				// false.
				ruleCreationButtonPanel.setVisible(false);
				setNoLicenseWindow(dictionary.getName());
			}
		}

	}

	/**
	 * License status is read from the combo's displayed text: an item ending with the no-license
	 * string counts as unlicensed.
	 */
	private boolean hasLicense() {
		String selectedDictionary = (String) dictionaryCombo
				.getSelectedItem();
		return !selectedDictionary
				.endsWith(WebtoolConstants.get("no.license"));
	}

	private void setEnabledTabsContent(boolean enabled) {
		setEnabledAll(targetPanel, enabled);
		setEnabledAll(infoPanel, enabled);
	}

	/**
	 * Depth-first: each JComponent child is handled recursively, while other AWT children are only
	 * switched themselves.
	 */
	private void setEnabledAll(JComponent component, boolean enabled) {
		component.setEnabled(enabled);
		Component[] components = component.getComponents();
		if (components != null) {
			for (Component child : components) {
				if (child instanceof JComponent) {
					setEnabledAll((JComponent) child, enabled);
				} else {
					child.setEnabled(enabled);
				}
			}
		}
	}

	/**
	 * Shows the missing-features message in row 0 and an empty label with weighty 1.0 in row 1
	 * that pushes the message to the top; when no message comes back the area is left empty.
	 */
	private void setNoLicenseWindow(String dictionaryName) {
		GridBagLayout bag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 5, 0, 0);
		currentCreationPanel.removeAll();
		currentCreationPanel.setLayout(bag);

		String message = DictionaryLicenseProvider
				.getMissingFeaturesMessage(dictionaryName);
		if (message != null) {
			JLabel missingLicenseLabel = new JLabel(message.toString());
			bag.setConstraints(missingLicenseLabel, c);
			currentCreationPanel.add(missingLicenseLabel);

			c.gridy = 1;
			c.weightx = 0.0;
			c.weighty = 1.0;
			JLabel placeHolder = new JLabel();
			bag.setConstraints(placeHolder, c);
			currentCreationPanel.add(placeHolder);
		}
	}

	/**
	 * Hidden mode buttons mean not ready. In by-node mode at least one tree path must be selected.
	 * In auto-create mode only non-null blank text fails, so "   " trims to "" and returns false,
	 * while a null text or no template at all counts as ready.
	 */
	boolean isReady() {
		if (ruleCreationButtonPanel.isVisible()) {
			if (byNodeButton.isSelected()) {
				// check for node selections
				if (getSelectionPaths() == null
						|| getSelectionPaths().length == 0) {
					return false;
				}
			} else if (template != null) {
				// check for text
				String text = template.getText();
				if (text != null && text.trim().equals("")) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	EngineComboBox getCombo() {
		return dictionaryCombo;
	}

	boolean isEmpty() {
		return dictionaryCombo.isEmpty();
	}

	public NodeDictionary getDictionary() {
		return dictionaryCombo.getDictionary();
	}

	/**
	 * Returns an empty name instead of null when no dictionary is selected, so the Hashtable
	 * caches, which reject null keys, can still be used.
	 */
	public String getDictionaryName() {
		NodeDictionary nd = getDictionary();

		if (nd != null) {
			return nd.getName();
		}

		return "";
	}

	public boolean createByNode() {
		return byNodeButton.isSelected();
	}

	/**
	 * Reads the selection from the tree of the pane last shown by setNodeTreeWindow, or returns
	 * null when there is no pane or tree.
	 */
	public TreePath [] getSelectionPaths() {
		ActiveTree nodeTree = null;
		if (nodePane != null) {
			nodeTree = nodePane.getActiveTree();
		}
		if (nodeTree != null) {
			return nodeTree.getSelectionPaths();
		} else {
			return null;
		}
	}

	/**
	 * Copies the rule into both the properties and description panes, skipping any that was never
	 * created.
	 */
	public void setValues(Rule rule) {
		if (targetPanel != null) {
			targetPanel.setValues(rule);
		}
		if (infoPanel != null) {
			infoPanel.setValues(rule, true);
		}
	}

	public AutoCreateTextPanelEx getTemplate() {
		return template;
	}
}
