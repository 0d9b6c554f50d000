/*
 * Builds the wizard page where the user picks the starting URL, which kinds of Ajax tests to
 * generate, the recording browser and the Firefox executable. The constructor reads initial values
 * from an AjaxTestConfiguration, creates the widgets and then lays them out. While the page is
 * shown, a document listener on the URL combo's editor re-enables Next and Finish through isReady.
 * apply copies the widget state back into the same configuration object. The browser radio buttons
 * exist only on Windows, so each use of them is guarded by a platform check or a null check.
 */
package webtool.gui.welcome;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.gui.DescriptiveWizardPanel;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.help.WebBrowser;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import webtool.app.WebtoolConstants;
import webtool.site.SiteUtil;
import webtool.tool.gui.ExecutableFileChooserPanel;

/**
 * Panel that allows the user to configure the options to be used during test creation.
 */
public class AjaxTestCreationOptionsPanel extends DescriptiveWizardPanel
implements Applyable, SwingWizardContainer, ReadyProvidingContainer {
	
	private static final String STR_FUNCTIONAL_TEST_DESCRIPTION = WebtoolConstants.get("functional.test.description");
	
    private static final String STR_GENERATE_REQ_RESP_TESTS = WebtoolConstants.get("generate.asynchronous.request.tests");

    private static final String STR_GENERATE_FUNCTIONAL_TESTS = WebtoolConstants.get("generate.functional.tests");

    private static final String STR_GENERATION_OPTIONS = WebtoolConstants.get("generation.options");

    private static final String STR_AYSNC_REQ_TEST_DESCRIPTION = WebtoolConstants.get("asynchronous.request.test.description");

    private static final String STR_SELECT_TEST_OPTIONS = WebtoolConstants.get("select.test.suite.generation.options");

    private static final String STR_START_RECORDING_FROM = WebtoolConstants.get("start.recording.from");

    private static final String STR_TEST_TYPE = WebtoolConstants.get("test.type");

    private static final String STR_FIREFOX_PATH = WebtoolConstants.get("firefox.executable.path");
    
    private static final String STR_BROWSE_TO_FIREFOX_EXECUTABLE = WebtoolConstants.get("browse.to.firefox.executable");

    private static final String STR_FIREFOX = WebtoolConstants.get("firefox");

    private static final String STR_INTERNET_EXPLORER = WebtoolConstants.get("internet.explorer");

    private static final String STR_AUTO_GENERATE_RESPONSE_STUB = WebtoolConstants.get("auto.generate.response.stubs");

    /** generate simple request / response Ajax tests */
    private JCheckBox generateReqRespTests;

    /** generate full functional Ajax tests */
    private JCheckBox generateDOMTests;

    private JCheckBox generateSecurityTests;

    private JRadioButton useIEButton;

    private JRadioButton useFFButton;
    
    private JComboBox baseURLs;

    private JCheckBox autoGenerateStub;
    
    private ExecutableFileChooserPanel ffExPanel;
    
    /**
     * The same object passed to the constructor: read to seed the widgets, written by apply and
     * returned by getConfigs.
     */
    private AjaxTestConfiguration config;

    /**
     * Instantiates a suite generation options panel using the specified configuration.
     * @param wizard The owning wizard control.
     * @param ajaxTestConfiguration The a configuration intended to specify
     * the initial control settings of this panel.
     */
    public AjaxTestCreationOptionsPanel(DescriptiveWizardControl wizard, AjaxTestConfiguration ajaxTestConfiguration) {
        super(wizard);
        config = ajaxTestConfiguration;
        // Layout adds the fields created here, so this order is required; the fields are null
        // until initComponents runs.
        initComponents(ajaxTestConfiguration);
        layoutComponents();
    }
    
    private void initComponents(AjaxTestConfiguration ajaxTestConfiguration) {
        generateReqRespTests = new JCheckBox(STR_GENERATE_REQ_RESP_TESTS, ajaxTestConfiguration.getGenerateReqRespTests());
        generateDOMTests = new JCheckBox(STR_GENERATE_FUNCTIONAL_TESTS, ajaxTestConfiguration.getGenerateDOMTests());

        // The IE/Firefox choice is built only on Windows; elsewhere both radio fields stay null
        // and Firefox is the only recorder.
        if (FileUtil.usingWindows()) {
            useIEButton = new JRadioButton(WebtoolConstants.get("record.with.compound", new String[] {STR_INTERNET_EXPLORER}), ajaxTestConfiguration.getRecordWithIE());
            useIEButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // ffExPanel is assigned later in this method, but these listeners fire only on
                    // user clicks after construction, so it is set by then.
                    ffExPanel.setEnabled(!useIEButton.isSelected());
                }});

            useFFButton = new JRadioButton(WebtoolConstants.get("record.with.compound", new String[] {STR_FIREFOX}), !ajaxTestConfiguration.getRecordWithIE());
            useFFButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ffExPanel.setEnabled(useFFButton.isSelected());
                }});
        }
        
        // The combo is seeded with the configured URL list and made editable so a new URL can be
        // typed.
        baseURLs = new JComboBox(ajaxTestConfiguration.getStartingUrls());
        baseURLs.setEditable(true);
        // Every edit of the URL text recomputes readiness; the getWizard check lets the panel run
        // without a wizard, as the unit test does by passing null.
        addDocumentChangeListener(new DocumentChangeListener() {
            
            @Override
            public void changedUpdate(DocumentEvent e) {
                if (getWizard() != null) {
                    getWizard().setEnabledNextButton(isReady());
                    getWizard().setEnabledFinishButton(isReady());
                }
            }
            
            @Override
            public void insertUpdate(DocumentEvent e) {
                if (getWizard() != null) {
                    getWizard().setEnabledNextButton(isReady());
                    getWizard().setEnabledFinishButton(isReady());
                }
            }
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                if (getWizard() != null) {
                    getWizard().setEnabledNextButton(isReady());
                    getWizard().setEnabledFinishButton(isReady());
                }
            }
        });

        Component comp = baseURLs.getEditor().getEditorComponent();
        if (comp instanceof JTextComponent) {
            ClipboardUtil.addMenu((JTextComponent) comp);
        }
        
        // When the configuration names no executable, the default Firefox path from WebBrowser is
        // used.
        String defaultChoice = ajaxTestConfiguration.getFirefoxExecutable();
        if (defaultChoice == null) {
            defaultChoice = WebBrowser.getFirefoxPath();
        }
        
        ffExPanel = new ExecutableFileChooserPanel(defaultChoice, ajaxTestConfiguration.getFirefoxExecutables(), false, false);
        ffExPanel.setBorder(new TitledBorder(STR_FIREFOX_PATH));
        ffExPanel.setTitle(STR_BROWSE_TO_FIREFOX_EXECUTABLE);
        // Off Windows the short-circuit keeps the panel enabled and never touches the null radio
        // button; on Windows it follows the Firefox selection.
        ffExPanel.setEnabled(!FileUtil.usingWindows() || useFFButton.isSelected());

        autoGenerateStub = new JCheckBox(STR_AUTO_GENERATE_RESPONSE_STUB, ajaxTestConfiguration.getAutoGenerateStub());
        
        // The stub option only applies to DOM tests: clearing that box disables the stub box and
        // unchecks it, so no stale selection survives.
        generateDOMTests.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                autoGenerateStub.setEnabled(generateDOMTests.isEnabled() && generateDOMTests.isSelected());
                if (!generateDOMTests.isEnabled() || !generateDOMTests.isSelected()) {
                    autoGenerateStub.setSelected(false);
                }
            }});

        // The listener reacts only to user actions, so the initial enabled state is set here from
        // the seeded values.
        autoGenerateStub.setEnabled(generateDOMTests.isEnabled() && generateDOMTests.isSelected());
    }
    
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        
        // Use our own little GridBagConstraint to avoid having to reallocate and
        // garbage collect so many objects
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 10, 0, 10);
        c.weightx = 1.0;

        JPanel temp = new JPanel(new GridLayout(1, 2));
        temp.setBorder(new TitledBorder(STR_START_RECORDING_FROM));
        temp.add(baseURLs);
        add(temp, c);
        c.gridy++;

        // Rows after the URL row get a 15-pixel top gap.
        c.insets = new Insets(15, 10, 0, 10);
        
        temp = new JPanel(new GridBagLayout());
        GridBagConstraints inner = new GridBagConstraints();

        inner.gridx = 0;
        inner.gridy = 0;
        inner.fill = GridBagConstraints.HORIZONTAL;
        inner.insets = new Insets(0, 0, 0, 0);
        inner.weightx = 1.0;
        
        temp.setBorder(new TitledBorder(STR_TEST_TYPE));
        temp.add(generateDOMTests, inner);
        inner.gridy++;
        // The 20-pixel left inset indents the stub option under the DOM tests box.
        inner.insets = new Insets(0, 20, 0, 0);
        temp.add(autoGenerateStub, inner);
        
        temp.add(generateReqRespTests, inner);
        inner.gridy++;
        
        inner.insets = new Insets(0, 0, 0, 0);
        
        temp.add(generateReqRespTests, inner);
        // The security-tests row is added only when that checkbox exists.
        if (generateSecurityTests != null) {
            inner.gridy++;
            inner.insets = new Insets(0, 0, 0, 0);
            temp.add(generateSecurityTests, inner);
        }

        add(temp, c);
        
        // The browser row exists only on Windows; the ButtonGroup makes the two radio buttons
        // mutually exclusive.
        if (FileUtil.usingWindows()) {
            c.gridy++;
            temp = new JPanel(new GridLayout(1,2));
            temp.setBorder(new TitledBorder(WebtoolConstants.get("record.with")));
            ButtonGroup group = new ButtonGroup();
            group.add(useIEButton);
            temp.add(useIEButton);
            
            group.add(useFFButton);
            temp.add(useFFButton);
            
            add(temp, c);
        }
        
        // The Firefox path chooser is always the last row, on every platform.
        c.gridy++;
        add(ffExPanel, c);
    }

    public String getStartingURL() {
        String url = (String)baseURLs.getSelectedItem();
        url = getComboBoxValue(url);
        url = SiteUtil.addProtocolIfNecessary(url);
        return url;
    }

    /**
     * Returns the trimmed Firefox path, or null when the chooser's text is blank.
     */
    public String getRecordingExecutable() {
        return getComboBoxValue(ffExPanel.getSelectedItem());
    }

    /**
     * @return the trimmed value, or null if it is null or empty
     */
    private String getComboBoxValue(String selectedItem) {
        // For example, "  " gives null, " a.b " gives "a.b", and null stays null.
        if (selectedItem != null) {
            selectedItem = selectedItem.trim();
            return ((selectedItem.length() > 0) ? selectedItem : null);
        }
        else {
            return null;
        }
    }

    public String getPanelName() {
        return STR_GENERATION_OPTIONS;
    }

    public String getDescriptionHeader() {
        return getPanelName();
    }

    /**
     * Syncs Next and Finish when the page appears, since the document listener only fires on
     * edits.
     */
    public void panelShown() {
        if (getWizard() != null) {
            getWizard().setEnabledNextButton(isReady());
            getWizard().setEnabledFinishButton(isReady());
        }
    }

    /**
     * The description paragraphs appear in this order: the options prompt, then the
     * asynchronous-request text, then the functional-test text.
     */
    public String[] getDescriptionText() {
    	return new String[] { STR_SELECT_TEST_OPTIONS, STR_AYSNC_REQ_TEST_DESCRIPTION, STR_FUNCTIONAL_TEST_DESCRIPTION };
    }

    public boolean getGenerateReqRespTests() {
        return generateReqRespTests.isSelected();
    }

    public boolean getGenerateDOMTests() {
        return generateDOMTests.isSelected();
    }

    public boolean getGenerateSecurityTests() {
        // Reports false when the security checkbox was never created.
        if (generateSecurityTests != null) {
            return generateSecurityTests.isSelected();
        } else {
            return false;
        }
    }

    /**
     * Counts only when the box is both enabled and selected, so a selection left while DOM tests
     * were off reads as false.
     */
    public boolean getAutoGenerateStub() {
        if (autoGenerateStub != null) {
            return autoGenerateStub.isEnabled() && autoGenerateStub.isSelected();
        } else {
            return false;
        }
    }

    public boolean getRecordWithIE() {
        return (useIEButton != null) ? useIEButton.isSelected() : false;
    }

    /**
     * Writes every widget back into the shared configuration; the Windows check short-circuits
     * before the null IE button elsewhere, and a blank start URL is stored as an empty string.
     */
    public void apply() {
        config.setGenerateDOMTests(generateDOMTests.isSelected());
        config.setGenerateReqRespTests(generateReqRespTests.isSelected());
        config.setGenerateSecurityTests(generateSecurityTests != null ? generateSecurityTests.isSelected() : false);
        config.setRecordWithIE(FileUtil.usingWindows() && useIEButton.isSelected());
        String startURL = getStartingURL(); 
        config.setStartURL(startURL == null ? "" : startURL);
        config.setFirefoxExecutables(ffExPanel.getAllItems());
        config.setAutoGenerateStub(autoGenerateStub.isEnabled() && autoGenerateStub.isSelected());
    }
    
    /**
     * The listener is attached only when the combo's editor is a JTextField; any other editor
     * component is logged through AppLogger.firewall and gets no listener.
     */
    public void addDocumentChangeListener(DocumentChangeListener listener) {
        if (baseURLs != null) {
            ComboBoxEditor editor = baseURLs.getEditor();
            Component c = editor.getEditorComponent();
            
            if (c instanceof JTextField) {
                JTextField textField = (JTextField) c;
                textField.getDocument().addDocumentListener(listener);
                
            } else {
                AppLogger.firewall(Util.debugString(c));
            }
        }
    }

    /**
     * Reads the editor's live text rather than the selected item, so readiness follows typing
     * before it is committed; unlike getStartingURL, it does not trim, and any non-empty text
     * counts.
     */
    public boolean isReady() {
        ComboBoxEditor editor = baseURLs.getEditor();
        
        String url = (String)editor.getItem();
        
        if (url != null && url.length() > 0) {
            return true;
        } else {
            return false;
        }
    }
   
    public AjaxTestConfiguration getConfigs() {
        return config;
    }
    
    /*
     * @see com.ellelia.gui.wizard.SwingWizardContainer#getComponent()
     */
    public Component getComponent() {
        // The panel itself is the Swing component shown by the wizard.
        return this;
    }
}
