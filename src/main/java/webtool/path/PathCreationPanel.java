/*
 * Swing form for the path creation wizard: a start URL row on top, then three mutually exclusive
 * creation modes with their sub-options. The constructor builds the widgets from the site list and
 * a PathCreationConfigs; apply copies the widget state back into that same configs object, which
 * getConfigs returns to the caller. isReady and addDocumentChangeListener let the wizard container
 * watch the URL entry. If any site has anchors the URL is entered in the editable combo tfCombo,
 * otherwise in the text field tf, so exactly one of the two is non-null.
 */
package webtool.path;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolConstants;
import webtool.gui.welcome.DocumentChangeListener;
import webtool.site.WebSite;

public class PathCreationPanel extends JPanel implements Applyable, SwingWizardContainer, ReadyProvidingContainer {
	private static final String STR_ADD_INITIAL_PAGE = WebtoolConstants.get("add.initial.page.only");
	private static final String STR_RECORD_USING_BROWSER = WebtoolConstants.get("record.using.browser2");
	private static final String STR_AUTOMATICALLY_CREATE_UNIQUE = WebtoolConstants.get("automatically.create.unique.paths");
	private static final String STR_DEPTH = WebtoolConstants.get("depth3");
	private static final String STR_AUTOCONFIGURE_FUNCTIONALITY_TESTS = WebtoolConstants.
		get("auto.configure.functionality.tests");
	private static final String STR_CREATE_FUNCTIONALITY_TESTS = WebtoolConstants.
		get("create.functionality.tests");
	private static final String STR_RECORD_ONLY = WebtoolConstants.get("record.only");
	private static final String STR_RECORDING_OPTIONS = WebtoolConstants.get("recording.options");
	private static final String STR_UNLIMITED = WebtoolConstants.get("unlimited");
	private static final String NL_OS_NAME = "os.name";
	private static final String NL_WINDOWS = "Windows";
	private JRadioButton addInitialPageButton;
	private JRadioButton recordButton;
	private JRadioButton autoCreateButton;
	private JRadioButton autoConfig;
	private JRadioButton create;
	private JRadioButton recordOnly;
	private JComboBox combo;
	/**
	 * One model per site, in the same order as sites, so a single combo index picks both the site
	 * and its anchor list.
	 */
	private DefaultComboBoxModel[] anchors;
	private JTextField tf;
	private JComboBox tfCombo;
	private JComboBox depth;
	private JLabel depthLabel;
	/**
	 * Set here when there is one site; with several, apply refreshes it from the combo; with none
	 * it stays null, so runPathCreation creates a site from the typed URL.
	 */
	private WebSite site;
	private Vector sites;
	private PathCreationConfigs configs;
	public PathCreationPanel(Vector sites, PathCreationConfigs configs) {
		this.sites = sites;
		this.configs = configs;
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets.left = 2;
		gbc.insets.right = 2;
		gbc.insets.top = 2;
		gbc.insets.bottom = 2;
		gbc.anchor = GridBagConstraints.WEST;
		setLayout(gb);
		// holds the label or site combo box and the combo box or text field
		JPanel comboPanel = new JPanel(new BorderLayout());
		Vector urls = new Vector();
		combo = null;
		{
			// Summed over all sites, so the anchor combo is used whenever any site has anchors,
			// even if the first selected site's model is empty.
			int nAnchors = 0;
			anchors = new DefaultComboBoxModel[sites.size()];
			JComponent comp;
			// With no sites the anchors array has length 0 and the URL is always typed into the
			// plain text field.
			if (sites.size() == 0) {
				// don't know what URL to put
				comp = new JLabel(WebtoolConstants.get("start.url"));
			} else if (sites.size() != 1) {
				int ct = 0;
				Iterator it = sites.iterator();
				while(it.hasNext()) {
					WebSite site = (WebSite)it.next();
					anchors[ct] = PathCreationWizard.getAnchors(site);
					nAnchors += anchors[ct].getSize();
					urls.add(site.getRoot().getURL());
					++ct;
				}
				combo = new JComboBox(urls);
				site = (WebSite)sites.elementAt(0);
				combo.setSelectedIndex(0);
				combo.setEditable(false);
				// Swapping in the chosen site's anchor model replaces the URL list; tfCombo is
				// null when no site has anchors.
				combo.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						int x = combo.getSelectedIndex();
						if (tfCombo != null) {
							tfCombo.setModel(anchors[x]);
						}
					}
				});
				comp = combo;
			} else {
				site = (WebSite)sites.elementAt(0);
				anchors[0] = PathCreationWizard.getAnchors(site);
				nAnchors += anchors[0].getSize();
				comp = new JLabel(site.getRoot().getURL());
			}
			comboPanel.add(BorderLayout.WEST, comp);
			if (nAnchors > 0) {
				if (combo == null) {
					tfCombo = new JComboBox(anchors[0]) {
						// Keeps the URL entry at least 250 pixels wide; the same override is
						// repeated for each variant below.
						public Dimension getPreferredSize() {
							Dimension d = super.getPreferredSize();
							if (d.width < 250) d.width = 250;
							return d;
						}
					};
				} else {
					tfCombo = new JComboBox(anchors[combo.getSelectedIndex()]) {
						public Dimension getPreferredSize() {
							Dimension d = super.getPreferredSize();
							if (d.width < 250) d.width = 250;
							return d;
						}
					};
				}
				tfCombo.setEditable(true);
				comboPanel.add(BorderLayout.CENTER, tfCombo);
			} else {
				// Prefilled from the configs URL, which is empty for a new PathCreationConfigs.
				tf = new JTextField(configs.getUrl(), 30) {
					public Dimension getPreferredSize() {
						Dimension d = super.getPreferredSize();
						if (d.width < 250) d.width = 250;
						return d;
					}
				};
            	ClipboardUtil.addMenu(tf);
				comboPanel.add(BorderLayout.CENTER, tf);
			}
		}
	
		addInitialPageButton = new JRadioButton(STR_ADD_INITIAL_PAGE);
		// These listeners use depth, depthLabel and the record sub-buttons, which are created
		// further down; they first fire from the setSelected calls after the ButtonGroup is built,
		// so that ordering must stay. Each listener acts only when its button becomes selected.
		addInitialPageButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (addInitialPageButton.isSelected()) {
					depthLabel.setEnabled(false);
					depth.setEnabled(false);
					autoConfig.setEnabled(false);
					create.setEnabled(false);
					recordOnly.setEnabled(false);
				}
			}
		});
		recordButton = new JRadioButton(STR_RECORD_USING_BROWSER);
		recordButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (recordButton.isSelected()) {
					depthLabel.setEnabled(false);
					depth.setEnabled(false);
					autoConfig.setEnabled(true);
					create.setEnabled(true);
					recordOnly.setEnabled(true);
				}
			}
		});
		JPanel recordPanel = new JPanel(new BorderLayout());
		recordPanel.add(BorderLayout.WEST, new JLabel("     "));
		JPanel recordOptions = new JPanel();
		recordOptions.setBorder(new TitledBorder(new EtchedBorder(), STR_RECORDING_OPTIONS));
		BoxLayout bl = new BoxLayout(recordOptions, BoxLayout.Y_AXIS);
		recordOptions.setLayout(bl);
		ButtonGroup recordGroup = new ButtonGroup();
		// Each sub-button is preselected from the stored mode (for example, 2 selects autoConfig),
		// and all three start disabled until browser recording is selected.
		int recordMode = configs.getRecordMode();
		autoConfig = new JRadioButton(STR_AUTOCONFIGURE_FUNCTIONALITY_TESTS);
		autoConfig.setSelected(recordMode == 2);
		autoConfig.setEnabled(false);
		recordGroup.add(autoConfig);
		recordOptions.add(autoConfig);
		create = new JRadioButton(STR_CREATE_FUNCTIONALITY_TESTS);
		create.setSelected(recordMode == 1);
		create.setEnabled(false);
		recordGroup.add(create);
		recordOptions.add(create);
		recordOnly = new JRadioButton(STR_RECORD_ONLY);
		recordOnly.setSelected(recordMode == 0);
		recordOnly.setEnabled(false);
		recordGroup.add(recordOnly);
		recordOptions.add(recordOnly);
		recordPanel.add(BorderLayout.CENTER, recordOptions);
		
		autoCreateButton = new JRadioButton(STR_AUTOMATICALLY_CREATE_UNIQUE);
		autoCreateButton.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (autoCreateButton.isSelected()) {
					depthLabel.setEnabled(true);
					depth.setEnabled(true);
					autoConfig.setEnabled(false);
					create.setEnabled(false);
					recordOnly.setEnabled(false);
				}
			}
		});
		// Items are the Integers 1 to 10 plus the unlimited label; the combo is editable so other
		// depths can be typed.
		Object[] depthItems = new Object[11];
		for(int i = 0; i < 10; i++) {
			depthItems[i] = new Integer(i + 1);
		}
		depthItems[10] = STR_UNLIMITED;
		depth = new JComboBox(depthItems);
		depth.setEditable(true);
		// The depth is set as its decimal string; apply reads it back through toString, so String
		// and Integer items parse alike.
		depth.setSelectedItem(Integer.toString(configs.getAutoCreationDepth()));
		JPanel depthPanel = new JPanel();
		depthPanel.add(new JLabel("     "));
		depthLabel = new JLabel(STR_DEPTH);
		depthPanel.add(depthLabel);
		depthPanel.add(depth);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(addInitialPageButton);
		bg.add(recordButton);
		bg.add(autoCreateButton);
		// Setting these fires the change listeners above, which set the enabled state; with
		// default configs the initial page button ends up selected.
		addInitialPageButton.setSelected(configs.isAddInitialPageOnly());
		recordButton.setSelected(configs.isRecordUsingBrowser());
		autoCreateButton.setSelected(configs.isAutomaticallyCreatePaths());
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gb.setConstraints(comboPanel, gbc);
		add(comboPanel);
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0;
		gbc.gridy++;
		gb.setConstraints(addInitialPageButton, gbc);
		add(addInitialPageButton);
		// The browser recording row is shown only when os.name starts with "Windows"; elsewhere
		// its buttons exist but are not added to the form, and apply still reads their state.
		if (System.getProperty(NL_OS_NAME, "").startsWith(NL_WINDOWS)) {
			gbc.gridy++;
			gb.setConstraints(recordButton, gbc);
			add(recordButton);
			gbc.gridy++;
			gb.setConstraints(recordPanel, gbc);
			add(recordPanel);
		}
		gbc.gridy++;
		gb.setConstraints(autoCreateButton, gbc);
		add(autoCreateButton);
		gbc.gridy++;
		gb.setConstraints(depthPanel, gbc);
		add(depthPanel);
		
	}
	/**
	 * The site is taken from the combo index when there are several sites. The URL comes from the
	 * anchor combo's selected item, which is empty when none is selected, or else from the text
	 * field. The record mode is -1 unless browser recording is chosen. The depth is 0 unless
	 * automatic creation is chosen, and -1 for the unlimited item. For example, "12" gives 12,
	 * while "abc" shows a message and leaves 0.
	 */
	public void apply() {
		if (combo != null) {
			int x = combo.getSelectedIndex();
			site = (WebSite)sites.elementAt(x);
		}
		configs.setSite(site);
		String url;
		if (tfCombo != null) {
			Object selected = tfCombo.getSelectedItem();
			if (selected != null) {
				url = selected.toString();
			} else {
				url = "";
			}
		} else {
			url = tf.getText();
		}
		configs.setUrl(url);
		configs.setAddInitialPageOnly(addInitialPageButton.isSelected());
		int recordMode = -1;
		if (recordButton.isSelected()) {
			if (autoConfig.isSelected()) {
				recordMode = 2;
			} else if (create.isSelected()) {
				recordMode = 1;
			} else {
				recordMode = 0;
			}
		}
		configs.setRecordUsingBrowser(recordButton.isSelected());
		configs.setRecordMode(recordMode);
		int autoCreateDepth = 0;
		if (autoCreateButton.isSelected()) {
			String value = depth.getSelectedItem().toString();
			try {
				if (value.equals(STR_UNLIMITED)) {
					autoCreateDepth = -1;
				} else {
					autoCreateDepth = Integer.parseInt(value);
				}
			} catch (NumberFormatException e) {
				AppLogger.
					showMessage(WebtoolConstants.get("bad.depth.compound",
						value),
						0);
			}
		}
		configs.setAutomaticallyCreatePaths(autoCreateButton.isSelected());
		configs.setAutoCreationDepth(autoCreateDepth);
	}
	public PathCreationConfigs getConfigs() {
		return configs;
	}
	/**
	 * The listener goes on the document of the combo's editor, so typing is seen; an editor that
	 * is not a JTextField is only reported, and no listener is added.
	 */
	public void addDocumentChangeListener(DocumentChangeListener x) {
		if (tfCombo != null) {
			ComboBoxEditor editor = tfCombo.getEditor();
			Component component = editor.getEditorComponent();
			if (component instanceof JTextField) {
				((JTextField)component).getDocument().addDocumentListener(x);
			} else {
				AppLogger.firewall(Util.debugString(component));
			}
		} else if (tf != null) {
			tf.getDocument().addDocumentListener(x);
		}
	}
	/**
	 * Reads the combo editor's item rather than the selected item, so text being typed counts;
	 * ready means any non-empty text.
	 */
	public boolean isReady() {
		String text = null;
		if (tfCombo != null) {
			ComboBoxEditor editor = tfCombo.getEditor();
			// May be typed text or the anchor object picked from the list; toString covers both.
			Object item = editor.getItem();
			text = (item != null) ? item.toString() : null;
		} else if (tf != null) {
			text = tf.getText();
		}
		if (text != null && text.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	public Component getComponent() {
		return this;
	}
}
