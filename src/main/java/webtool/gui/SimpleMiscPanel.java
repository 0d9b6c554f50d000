/*
 * Builds a preferences page of stacked, titled sections from a WebtoolPreferences object: SMTP
 * host, a cookie reset button, project file backup, character encoding, nested XML and beautifier
 * panels, wizard tool descriptions and traffic recording. The constructor copies the current
 * preference values into the widgets. Edits reach the preferences only when apply copies widget
 * state back and delegates to the nested setting and panels. lock and unlock both go through
 * setEnabled, which switches each section's border and controls together. The encoding combo box
 * is enabled only while the custom radio button is selected; the radio listeners, the constructor
 * and setEnabled all keep this rule.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.file.EncodingUtil;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SystemUtil;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import webtool.app.MiscPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public final class SimpleMiscPanel extends PreferencesPanel implements Lockable {
	private static final String STR_EMAIL_SETUP = WebtoolConstants.get("email.setup");
	private static final String STR_SMTP_HOST = WebtoolConstants.get("smtp.host");
	private static final String STR_HTTP_SESSIONS = WebtoolConstants.get("http.sessions");
	private static final String STR_RESET_COOKIES = WebtoolConstants.get("reset.cookies");
	private static final String STR_RESET_COOKIES_MSG = WebtoolConstants.get("cookies.deleted");
	private static final String STR_SAVE_SETTINGS = WebtoolConstants.get("save.settings");
	private static final String STR_AUTOMATICALLY_BACKUP_PROJECT_FILES = WebtoolConstants
			.get("automatically.backup.project.files");
	private static final String STR_CHARACTER_ENCODING = WebtoolConstants.get("character.encoding");
	private static final String STR_SYSTEM_DEFAULT = WebtoolConstants.get("system.default");
	private static final String STR_CUSTOM = WebtoolConstants.get("custom");
	/**
	 * The section title joins two looked-up strings with a single space between them.
	 */
	private static final String STR_ADD_OUTPUT_WIZARDS = WebtoolConstants.get("add.test.add.output")
			+ " " + WebtoolConstants.get("wizard.dialogs");
	private static final String STR_TOOL_DESCRIPTIONS = WebtoolConstants.get("show.tool.descriptions");
	private static final String STR_DATA_RECORDING = WebtoolConstants.get("data.recording");
	private static final String STR_RECORD_ALL_TRAFFIC = WebtoolConstants.get("record.all.traffic");
	/**
	 * Read in the constructor and written back in apply, so both work on the same preferences
	 * instance.
	 */
	private WebtoolPreferences prefs;
	private DisableableTitledBorder mailBorder;
	private SettingStatus mailSetting;
	private JTextField mailHost;
	private DisableableTitledBorder sessionBorder;
	private JButton resetCookies;
	private DisableableTitledBorder fileBackupBorder;
	private JCheckBox fileBackupBox;
	private DisableableTitledBorder encodingBorder;
	private JRadioButton defaultEncoding;
	private JRadioButton customEncoding;
	private JComboBox encodingTypes;
	private BeautifyPrefsPanel beautifyPanel;
	private XMLPreferencesPanel xmlPanel;
	private DisableableTitledBorder addOutputWizardBorder;
	private JCheckBox toolDescriptionsBox;
	private DisableableTitledBorder dataRecordingOptionsBorder;
	private JCheckBox recordAllTrafficBox;
	
	/**
	 * Takes its preferences from the running application instance.
	 */
	public SimpleMiscPanel() {
		this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
	}
	
	public SimpleMiscPanel(WebtoolPreferences somePrefs) {
		super(new GridBagLayout());
		setBorder(new EmptyBorder(4, 4, 4, 4));
		prefs = somePrefs;
		MiscPreferences miscPreferences = prefs.getMiscPreferences();
		// getLayout returns the GridBagLayout handed to super, so this cast holds.
		GridBagLayout bag = (GridBagLayout) getLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		Insets originalInsets = new Insets(2, 2, 2, 2);
		// One constraints object is reused for every section. Fields changed in one block carry
		// over into the later blocks unless they are restored.
		constraints.insets = originalInsets;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTH;
		//
		// SMTP Hosts
		//
		{
			JPanel panel = new JPanel(new GridBagLayout());
			GridBagLayout panelBag = (GridBagLayout) panel.getLayout();
			mailBorder = new DisableableTitledBorder(null, STR_EMAIL_SETUP,
					TitledBorder.LEFT, TitledBorder.TOP);
			panel.setBorder(mailBorder);
			// mailHost is registered as a dependent of mailSetting. apply writes the host text
			// only while that field is enabled.
			mailSetting = new SettingStatus(prefs, prefs.getSMTPHostSetting(), STR_SMTP_HOST);
			constraints.weightx = 0;
			constraints.gridwidth = 1;
			panelBag.setConstraints(mailSetting, constraints);
			panel.add(mailSetting);
			mailHost = new JTextField(prefs.getSMTPHost(), 30);
			ClipboardUtil.addMenu(mailHost);
			mailSetting.setLabelFor(mailHost);
			mailSetting.addDependentComponent(mailHost);
			constraints.weightx = 1;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.insets = new Insets(2, 5, 2, 2);
			panelBag.setConstraints(mailHost, constraints);
			panel.add(mailHost);
			constraints.insets = originalInsets;
			// gridwidth is still REMAINDER and weightx is still 1 from the text field. So this
			// panel and every later section each take a full row and stretch horizontally.
			bag.setConstraints(panel, constraints);
			add(panel);
		}
		//
		// Session cookies
		//
		{
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			sessionBorder = new DisableableTitledBorder(null, STR_HTTP_SESSIONS,
					TitledBorder.LEFT, TitledBorder.TOP);
			panel.setBorder(sessionBorder);
			resetCookies = new JButton(STR_RESET_COOKIES);
			resetCookies.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Cookies are cleared at once on click, not on apply. If no ConsoleTestManager
					// feature is registered, the click does nothing and no message is shown.
					ConsoleTestManager testManager = AppFeatureProvider
							.getAppFeature(ConsoleTestManager.class);
					if (testManager != null) {
						testManager.emptyTestSuiteCookies();
						AppLogger.showMessage(STR_RESET_COOKIES_MSG);
					}
				}
			});
			panel.add(resetCookies);
			bag.setConstraints(panel, constraints);
			add(panel);
		}
		//
		// File backups
		//
		{
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			fileBackupBorder = new DisableableTitledBorder(null, STR_SAVE_SETTINGS,
					TitledBorder.LEFT, TitledBorder.TOP);
			panel.setBorder(fileBackupBorder);
			fileBackupBox = new JCheckBox(STR_AUTOMATICALLY_BACKUP_PROJECT_FILES, miscPreferences
					.getDefaultFileBackup());
			panel.add(fileBackupBox);
			bag.setConstraints(panel, constraints);
			add(panel);
		}
		//
		// Encoding
		//
		{
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			encodingBorder = new DisableableTitledBorder(null, STR_CHARACTER_ENCODING,
					TitledBorder.LEFT, TitledBorder.TOP);
			panel.setBorder(encodingBorder);
			ButtonGroup encoding = new ButtonGroup();
			defaultEncoding = new JRadioButton(STR_SYSTEM_DEFAULT, miscPreferences
					.useDefaultEncoding());
			// When the system encoding is known, it is appended to the label. For example, "UTF-8"
			// gives the default text followed by " (UTF-8)".
			String defaultEnc = SystemUtil.getSystemDefaultEncoding();
			if (defaultEnc != null) {
				defaultEncoding.setText(STR_SYSTEM_DEFAULT + " (" + defaultEnc + ")");
			}
			defaultEncoding.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					encodingTypes.setEnabled(customEncoding.isSelected());
				}
			});
			encoding.add(defaultEncoding);
			panel.add(defaultEncoding);
			customEncoding = new JRadioButton(STR_CUSTOM, !miscPreferences
					.useDefaultEncoding());
			customEncoding.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					encodingTypes.setEnabled(customEncoding.isSelected());
				}
			});
			encoding.add(customEncoding);
			panel.add(customEncoding);
			// The list holds the charset names that EncodingUtil reports, and the stored encoding
			// name is selected from it.
			encodingTypes = new JComboBox<>(EncodingUtil.getAvailableCharSets());
			String charEncoding = miscPreferences.getCharacterEncoding();
			// With a null stored name, the combo box keeps its initial selection. A name not in
			// the list is ignored by a non-editable JComboBox.
			if (charEncoding != null) {
				encodingTypes.setSelectedItem(charEncoding);
			}
			// Matches the box's starting state to the radio selection loaded from preferences.
			encodingTypes.setEnabled(customEncoding.isSelected());
			panel.add(encodingTypes);
			bag.setConstraints(panel, constraints);
			add(panel);
		}
		//
		// XML preferences
		//
		{
			// The nested panels take their own sub-preferences objects and are later driven
			// through their own apply and setEnabled.
			xmlPanel = new XMLPreferencesPanel(miscPreferences.getXMLPreferences());
			bag.setConstraints(xmlPanel, constraints);
			add(xmlPanel);
		}
		//
		// Beautifier preferences
		//
		{
			beautifyPanel = new BeautifyPrefsPanel(miscPreferences.getBeautifyPreferences());
			bag.setConstraints(beautifyPanel, constraints);
			add(beautifyPanel);
		}
		//
		// Add Output Wizard preferences
		//
		{
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			addOutputWizardBorder = new DisableableTitledBorder(null, STR_ADD_OUTPUT_WIZARDS,
					TitledBorder.LEFT, TitledBorder.TOP);
			panel.setBorder(addOutputWizardBorder);
			toolDescriptionsBox = new JCheckBox(STR_TOOL_DESCRIPTIONS,
					miscPreferences.getShowToolDescriptions());
			panel.add(toolDescriptionsBox);
			bag.setConstraints(panel, constraints);
			add(panel);
		}
		//
		// Data recording options
		//
		{
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			dataRecordingOptionsBorder = new DisableableTitledBorder(null, STR_DATA_RECORDING, TitledBorder.LEFT,
					TitledBorder.TOP);
			panel.setBorder(dataRecordingOptionsBorder);
			recordAllTrafficBox = new JCheckBox(STR_RECORD_ALL_TRAFFIC,
					miscPreferences.getRecordAllTraffic());
			panel.add(recordAllTrafficBox);
			bag.setConstraints(panel, constraints);
			add(panel);
		}
		//
		// Filler
		//
		{
			// An empty panel with weighty 1 and gridheight REMAINDER absorbs the spare vertical
			// space, which keeps the sections packed at the top.
			JPanel panel = new JPanel();
			constraints.weighty = 1;
			constraints.gridheight = GridBagConstraints.REMAINDER;
			bag.setConstraints(panel, constraints);
			add(panel);
		}
	}
	
	@Override
	public void apply() {
		MiscPreferences miscPreferences = prefs.getMiscPreferences();
		// mailSetting is applied before the host text is read. While mailHost is disabled, the
		// stored SMTP host is left unchanged.
		mailSetting.apply();
		if (mailHost.isEnabled()) {
			prefs.setSMTPHost(mailHost.getText());
		}
		miscPreferences.setDefaultFileBackup(fileBackupBox.isSelected());
		// The default-encoding flag is always written, but the encoding name only when custom is
		// selected. Switching to the system default therefore keeps the previously stored custom
		// name.
		miscPreferences.setDefaultEncoding(defaultEncoding.isSelected());
		if (customEncoding.isSelected()) {
			String encoding = (String) encodingTypes.getSelectedItem();
			miscPreferences.setCharacterEncoding(encoding);
		}
		// The nested panels write into the sub-preferences objects they were built with.
		xmlPanel.apply();
		beautifyPanel.apply();
		miscPreferences.setShowToolDescriptions(toolDescriptionsBox.isSelected());
		miscPreferences.setRecordAllTraffic(recordAllTrafficBox.isSelected());
	}
	
	@Override
	public void lock() {
		// Locking and unlocking reuse setEnabled, so both follow the same per-control rules.
		setEnabled(false);
	}
	
	@Override
	public void unlock() {
		setEnabled(true);
	}
	
	/**
	 * Overrides JComponent.setEnabled without calling super. The panel's own enabled flag is not
	 * changed; instead each border and control is switched one by one.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mailBorder.setEnabled(this, enabled);
		mailSetting.setEnabled(enabled);
		sessionBorder.setEnabled(this, enabled);
		resetCookies.setEnabled(enabled);
		fileBackupBorder.setEnabled(this, enabled);
		fileBackupBox.setEnabled(enabled);
		encodingBorder.setEnabled(this, enabled);
		defaultEncoding.setEnabled(enabled);
		customEncoding.setEnabled(enabled);
		// Stays disabled when enabling the panel if the system default is selected. For example,
		// enabled=true with customEncoding unselected gives false.
		encodingTypes.setEnabled(enabled && customEncoding.isSelected());
		xmlPanel.setEnabled(enabled);
		beautifyPanel.setEnabled(enabled);
		addOutputWizardBorder.setEnabled(this, enabled);
		toolDescriptionsBox.setEnabled(enabled);
		dataRecordingOptionsBorder.setEnabled(this, enabled);
		recordAllTrafficBox.setEnabled(enabled);
	}
}
