/*
 * Preferences panel that edits the plug-in's RuleDirectoryStore and its rule-enabling preference.
 * The constructor reads the store's user-specified directory and selection type into three radio
 * buttons, a text field and a browse button, and builds a second group of radio buttons only when
 * the plug-in's rule enabling file exists. The directory section is added to the panel only when
 * showRuleDirSelectionPanel is true, but its controls are always created, so lock, unlock, apply
 * and isOkToClose can use them. apply checks isOkToClose first, then writes the enabling choice as
 * 0, 1 or 2 and the directory selection type back to the plug-in.
 */
package webtool.rulewizard;

import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.ClipboardUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import wizard.WizardConstants;

/**
 * The panel used in the preferences dialog for code wizard panel.
 * Enables the user to select the directory to store rules, as well
 * as to enable automatic rule file loading upon code wizard
 * initialization.
 *
 */
public final class RuleFilePanel extends PreferencesPanel implements Lockable {

	// Native Language Constants
	private static final String       NL_RULE_DIRECTORY = "rule.directory";//$NON-NLS-1$
	private static final String       NL_RESET_DEFAULT = "reset.to.default"; //$NON-NLS-1$
	private static final String       NL_BROWSE = "browse";  //$NON-NLS-1$
	private static final String       NL_CLICK_ACCEPT = "click.accept"; //$NON-NLS-1$
	private static final String       NL_CHOOSE_DIRECTORY = "choose.directory"; //$NON-NLS-1$
	private static final String       NL_DONE = "done"; //$NON-NLS-1$
	private static final String       NL_NONE = "none";  //$NON-NLS-1$
	private static final String       NL_USE_DICT_DIR = "use.dict.dir";  //$NON-NLS-1$
	private static final String       NL_OTHER = "other"; //$NON-NLS-1$
	private static final String       NL_USE_MOST_RECENT = "use.most.recent";  //$NON-NLS-1$
	private static final String       NL_RULE_FILE_ENABLING = "rule.file.enabling";//$NON-NLS-1$
	private static final String       NL_ASK_ME = "ask.me";  //$NON-NLS-1$
	private static final String       NL_DO_NOT_AUTO = "do.not.auto";  //$NON-NLS-1$
	private static final String       NL_ENABLE_AUTO = "enable.auto";  //$NON-NLS-1$
	private static final String       NL_ENTER_RULE_DIR = "enter.rule.dir";  //$NON-NLS-1$
	private static final String       NL_DIRECTORY_NAME_ERROR = "directory.name.error";  //$NON-NLS-1$


	private RuleWizardPlugIn plugIn;
	/**
	 * Stays null when the enabling file is missing; apply checks this and lock and unlock check
	 * jrbAlways to tell whether the enabling buttons exist.
	 */
	private ButtonGroup bgEnableRules = null;
	private JRadioButton jrbAlways = null;
	private JRadioButton jrbNever = null;
	private JRadioButton jrbPrompt = null;
	private ButtonGroup bg_chooseDirectory = null;
	private JRadioButton rb_chooseDefault = null, rb_chooseOther = null, rb_useMostRecent = null;
	private JTextField directoryField;
	private JButton browseButton;
	// the directory to use when saving rules
	private String directory;
	
	/**
	 * Becomes false once either the directory section or the enabling section is added.
	 */
	private boolean isEmpty = true;

	/**
	 * The enabling buttons are guarded because they exist only when the enabling file was found;
	 * the directory controls always exist.
	 */
	public void lock() {
		if (jrbAlways != null) {
			jrbAlways.setEnabled(false);
			jrbNever.setEnabled(false);
			jrbPrompt.setEnabled(false);
		}
		rb_chooseDefault.setEnabled(false);
		rb_chooseOther.setEnabled(false);
		directoryField.setEnabled(false);
		browseButton.setEnabled(false);
		rb_useMostRecent.setEnabled(false);
	}

	public void unlock() {
		if (jrbAlways != null) {
			jrbAlways.setEnabled(true);
			jrbNever.setEnabled(true);
			jrbPrompt.setEnabled(true);
		}
		rb_chooseDefault.setEnabled(true);
		rb_chooseOther.setEnabled(true);
		// The field and browse button come back only when "other" is selected, matching what the
		// item listeners set.
		directoryField.setEnabled(rb_chooseOther.isSelected());
		browseButton.setEnabled(rb_chooseOther.isSelected());
		rb_useMostRecent.setEnabled(true);
	}

	public RuleFilePanel() {
		this(RuleWizardPlugIn.getPlugIn());
	}

	/**
	 * Builds from the shared plug-in just like the no-argument constructor.
	 */
	public RuleFilePanel(Preferences p) {
		this(RuleWizardPlugIn.getPlugIn());

	}

	public RuleFilePanel(final RuleWizardPlugIn plugIn) {
		super(new GridBagLayout());

		this.plugIn = plugIn;

		GridBagLayout bag = (GridBagLayout) getLayout();
		GridBagConstraints c = new GridBagConstraints();

		// Shared constraints for adding the directory and enabling sections to this panel, each
		// stretching horizontally.
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = GridBagConstraints.REMAINDER;

		// getUserSpecifiedDir falls back to the default directory when no user directory is set,
		// so the field then starts with the default path.
		directory = plugIn.getRuleDirectoryStore().getUserSpecifiedDir();

		directoryField = new JTextField(directory);
		ClipboardUtil.addMenu(directoryField);

		JPanel ruleDirPanel = new JPanel();
		ruleDirPanel.setBorder(new TitledBorder(null, WizardConstants.get(NL_RULE_DIRECTORY), TitledBorder.LEFT, TitledBorder.TOP));
		JButton resetDir = new JButton(WizardConstants.get(NL_RESET_DEFAULT));
		// Reset only changes the field text; the store changes when apply writes the field, and
		// only when "other" is selected.
		resetDir.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				directory = plugIn.getRuleDirectoryStore().getDefaultDir();
				directoryField.setText(directory);
			}
		});
		final JButton browse = new JButton(WizardConstants.get(NL_BROWSE));
		browseButton = browse;
		browse.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed( ActionEvent event ) {
				// select the rule directory
				File thisFile = new File(directoryField.getText());
				JFileChooser chooser = new JFileChooser(thisFile);
				chooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);
				chooser.setSelectedFile(thisFile);
				chooser.setApproveButtonToolTipText(WizardConstants.get(NL_CLICK_ACCEPT));
				chooser.setDialogTitle( WizardConstants.get(NL_CHOOSE_DIRECTORY) );
				chooser.setApproveButtonMnemonic( 'D' );
				int answer = chooser.showDialog( RuleFilePanel.this, WizardConstants.get(NL_DONE) );
				// An approved choice is written to the store at once, before apply and even if
				// apply is never pressed.
				if ( answer == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null ) {
					directory = chooser.getSelectedFile().getPath();
					directoryField.setText(directory);
					RuleWizardPlugIn pi = RuleWizardPlugIn.getPlugIn();
					RuleDirectoryStore store = pi.getRuleDirectoryStore();
					store.setUserSpecifiedDir(directory);
				}
			}
		});

		// put together panel for directory options
		JLabel dirLabel = new JLabel(plugIn.getRuleDirectoryStore().getDefaultDir());
		// With no default directory the label shows the "none" text instead of being blank.
		if (dirLabel.getText() == null || dirLabel.getText().equals("")) {
			dirLabel.setText(WizardConstants.get(NL_NONE));
		}
		rb_chooseDefault = new JRadioButton(WizardConstants.get(NL_USE_DICT_DIR));
		rb_chooseOther = new JRadioButton(WizardConstants.get(NL_OTHER));
		rb_useMostRecent = new JRadioButton(WizardConstants.get(NL_USE_MOST_RECENT));
		// group together
		bg_chooseDirectory = new ButtonGroup();
		bg_chooseDirectory.add(rb_chooseDefault);
		bg_chooseDirectory.add(rb_chooseOther);
		bg_chooseDirectory.add(rb_useMostRecent);

		// Rows: 0 default radio, 1 default path label indented one column, 2 "other" radio with
		// the text field, 3 browse button, 4 most-recent radio.
		if (plugIn.showRuleDirSelectionPanel()) {
			JPanel mainPanel = new JPanel();
			mainPanel.setBorder(new TitledBorder(null, WizardConstants.get(NL_RULE_DIRECTORY), TitledBorder.LEFT, TitledBorder.TOP));
			GridBagLayout thisBag = new GridBagLayout();
			mainPanel.setLayout(thisBag);
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(2,2,2,2);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridy = 0;
			gbc.gridx = 0;
			gbc.gridwidth = 2;
			thisBag.setConstraints(rb_chooseDefault, gbc);
			mainPanel.add(rb_chooseDefault);
			gbc.gridy = 1;
			gbc.gridx = 1;
			gbc.gridwidth = 2;
			thisBag.setConstraints(dirLabel, gbc);
			mainPanel.add(dirLabel);

			gbc.gridx = 0;
			gbc.gridy = 2;
			gbc.gridwidth = 1;
			thisBag.setConstraints(rb_chooseOther, gbc);
			mainPanel.add(rb_chooseOther);
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridwidth = 4;
			directoryField.setColumns(30);
			thisBag.setConstraints(directoryField, gbc);
			mainPanel.add(directoryField);

			gbc.gridx = 1;
			gbc.gridy = 3;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridwidth = 1; 
			thisBag.setConstraints(browse, gbc);
			mainPanel.add(browse);

			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.gridwidth = 2;
			thisBag.setConstraints(rb_useMostRecent, gbc);
			mainPanel.add(rb_useMostRecent);
			bag.setConstraints(mainPanel, c);
			add(mainPanel);
			isEmpty = false;
		}

		// These listeners are registered before the initial selection below, so that setSelected
		// fires them and sets the field and browse button to their starting enabled state.
		rb_chooseDefault.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (rb_chooseDefault.isSelected()) {
					directoryField.setEnabled(false);
					browse.setEnabled(false);
				}
			}
		});

		rb_chooseOther.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (rb_chooseOther.isSelected()) {
					directoryField.setEnabled(true);
					browse.setEnabled(true);
				}
			}
		});

		rb_useMostRecent.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (rb_useMostRecent.isSelected()) {
					directoryField.setEnabled(false);
					browse.setEnabled(false);
				}
			}
		});

		// Any value other than the three selection types falls back to selecting the default radio
		// button.
		int mode = plugIn.getRuleDirectoryStore().getCurrentSelectionType();

		switch(mode) {
			case RuleDirectoryStore.USE_DEFAULT : rb_chooseDefault.setSelected(true);
			break;
			case RuleDirectoryStore.USE_USER_SPECIFIED : rb_chooseOther.setSelected(true);
			break;
			case RuleDirectoryStore.USE_MOST_RECENT : rb_useMostRecent.setSelected(true);
			break;
			default : rb_chooseDefault.setSelected(true);
			break;
		}

		// The enabling section appears only when the plug-in's rule enabling file exists on disk.
		File tempFile = plugIn.getRuleEnablingFile();
		if (tempFile != null && tempFile.exists()) {
			bgEnableRules = new ButtonGroup();
			JPanel enablingPanel = new JPanel(new GridBagLayout());
			GridBagLayout enablingBag = (GridBagLayout) enablingPanel.getLayout();
			GridBagConstraints enabCon = new GridBagConstraints();
			enablingPanel.setBorder(new TitledBorder(null, WizardConstants.get(NL_RULE_FILE_ENABLING), TitledBorder.LEFT, TitledBorder.TOP));
			// preference values: 0 = never enable, 1 = enable, 2 = prompt
			int pref = plugIn.getRuleEnablingPref();

			jrbPrompt = new JRadioButton(WizardConstants.get(NL_ASK_ME));
			// A stored value outside 0, 1 and 2 leaves no button selected; apply then saves 0,
			// since neither prompt nor always is selected.
			if (pref == 2) {
				jrbPrompt.setSelected(true);
			}
			bgEnableRules.add(jrbPrompt);
			enabCon.gridwidth = GridBagConstraints.REMAINDER;
			enabCon.anchor = GridBagConstraints.WEST;
			enablingBag.setConstraints(jrbPrompt, enabCon);
			enablingPanel.add(jrbPrompt);

			jrbNever = new JRadioButton(WizardConstants.get(NL_DO_NOT_AUTO));
			bgEnableRules.add(jrbNever);
			enablingBag.setConstraints(jrbNever, enabCon);
			if (pref == 0) {
				jrbNever.setSelected(true);
			}
			enablingPanel.add(jrbNever);

			jrbAlways = new JRadioButton(WizardConstants.get(NL_ENABLE_AUTO));
			bgEnableRules.add(jrbAlways);
			enablingBag.setConstraints(jrbAlways, enabCon);
			if (pref == 1) {
				jrbAlways.setSelected(true);
			}
			enablingPanel.add(jrbAlways);

			bag.setConstraints(enablingPanel, c);
			add(enablingPanel);
			isEmpty = false;
		}
	}

	/**
	 * Save the user selection when the apply button is pressed,
	 * including whether or not to automatically enable loaded rules
	 */
	public void apply() {
		// When the directory check fails, nothing is saved at all, including the enabling choice.
		if (isOkToClose()) {
			if (bgEnableRules != null) {
				// Starts at 0 so that "never" and the case where no button is selected both save
				// as 0.
				int selection = 0;
				if (jrbPrompt.isSelected()) {
					selection = 2;
				} else if (jrbAlways.isSelected()) {
					selection = 1;
				}
				// write the preference
				plugIn.setRuleEnablingPref(selection);
				
			}
			RuleDirectoryStore store = plugIn.getRuleDirectoryStore();
			// determine the selection type
			int type = RuleDirectoryStore.USE_DEFAULT;
			// Only the "other" choice writes the field text to the store; the default and
			// most-recent choices leave the stored user directory unchanged.
			if (rb_chooseOther.isSelected()) {
				type = RuleDirectoryStore.USE_USER_SPECIFIED;
				store.setUserSpecifiedDir(directoryField.getText());
			} else if (rb_useMostRecent.isSelected()) {
				type = RuleDirectoryStore.USE_MOST_RECENT;
			}
			// need to set the rule dir store params
			store.setCurrentSelectionType(type);
		}
	}

	/**
	 * Check that the directory is a valid path
	 */
	public boolean isOkToClose() {
		// The path is checked only for the "other" choice, and an existing plain file passes as
		// well as a directory.
		boolean value = true;
		// the directory path must point to an existing file or directory
		if (rb_chooseOther.isSelected()) {
			String text = directoryField.getText();
			File tempfile = new File(text);
			// An empty field also fails here, since a File built from an empty path does not
			// exist.
			if (!tempfile.exists()) { //the file does not exist, notify the user
				JOptionPane.showMessageDialog(null,
											WizardConstants.get(NL_ENTER_RULE_DIR),
											WizardConstants.get(NL_DIRECTORY_NAME_ERROR),
											JOptionPane.ERROR_MESSAGE);
				value = false;
			}
		}
		return value;
	}
}
