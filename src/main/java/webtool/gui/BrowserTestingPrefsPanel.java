/*
 * Builds the browser testing preferences page: Firefox executable, proxy and Firefox ports,
 * browser and wait-condition timeouts, a debug flag, content fetch modes and allowed binary file
 * types. The constructor loads every widget from BrowserTestingPreferences in initComponents, then
 * arranges titled groups in layoutComponents, so that order is required. apply writes the widgets
 * back, turning seconds into milliseconds and the two fetch boxes into a bit mask. The
 * AjaxTestConfiguration tool, when registered, supplies the list of known Firefox executables on
 * load and receives the edited list on apply. lock and unlock enable or disable the whole
 * component tree recursively.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.swing.IntegerTextField;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import webtool.app.BrowserTestingPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.welcome.AjaxTestConfiguration;
import webtool.tool.gui.ExecutableFileChooserPanel;

/**
 * Implements Lockable by walking its child components instead of tracking each widget by hand.
 */
public class BrowserTestingPrefsPanel extends PreferencesPanel implements Lockable {
    private static final String STR_ALLOWABLE_BINARY_FILES = WebtoolConstants.get("allowable.binary.files");

    private static final String STR_ASYNCHRONOUS_REQUEST_TIMEOUT = WebtoolConstants.get("asynchronous.request.timeout");

    private static final String STR_BROWSER_TIMEOUT_SETTINGS = WebtoolConstants.get("browser.timeout.settings");

    private static final String STR_CONTENT_FETCH_OPTIONS = WebtoolConstants.get("content.fetch.options");

    private static final String STR_DEBUG_OPTIONS = WebtoolConstants.get("debug.options");

    private static final String STR_ELEMENT_TIMEOUT = WebtoolConstants.get("element.timeout");

    private static final String STR_FILE_EXTENSIONS = WebtoolConstants.get("file.extensions");

    private static final String STR_FIREFOX_COMMUNICATION_PORT = WebtoolConstants.get("firefox.communication.port");

    private static final String STR_FIREFOX_EXECUTABLE_PATH = WebtoolConstants.get("firefox.executable.path");

    private static final String STR_GET_SOURCE_PLAYBACK = WebtoolConstants.get("get.source.playback");

    private static final String STR_GET_SOURCE_RECORDING = WebtoolConstants.get("get.source.recording");

    private static final String STR_HTTP_TRAFFIC_TIMEOUT = WebtoolConstants.get("http.traffic.timeout");

    private static final String STR_MIME_TYPES = WebtoolConstants.get("mime.types");

    private static final String STR_PAGE_LOAD_TIMEOUT = WebtoolConstants.get("page.load.timeout");

    private static final String STR_PRINT_DEBUGGING_INFO = WebtoolConstants.get("print.debug.info");

    private static final String STR_PORT_SETTINGS = WebtoolConstants.get("port.settings");

    private static final String STR_PROXY_PORT = WebtoolConstants.get("proxy.port");

    private static final String STR_SCRIPT_DIALOG_TIMEOUT = WebtoolConstants.get("script.dialog.timeout");

    private static final String STR_STARTUP_TIMEOUT = WebtoolConstants.get("startup.timeout");

    private static final String STR_USERACTION_TIMEOUT = WebtoolConstants.get("user.action.timeout");

    private static final String STR_WAIT_CONDITION_TIMEOUT_SETTINGS = WebtoolConstants
            .get("wait.condition.timeout.settings");

    /**
     * Chooser for the Firefox executable; its selected item becomes the stored path, and its full
     * item list goes back to AjaxTestConfiguration.
     */
    private ExecutableFileChooserPanel ffExePanel;

    private TextFieldPanel ffPortPanel;

    private TextFieldPanel proxyPortPanel;

    private JLabel readyWaitTimeLabel;

    private JLabel userActionWaitTimeLabel;

    private JLabel pageLoadTimeoutLabel;

    private JLabel asyncRequestTimeoutLabel;

    private JLabel elementTimeoutLabel;

    private JLabel dialogTimeoutLabel;

    private JLabel httpTrafficTimeoutLabel;

    private JLabel extensionsLabel;

    private JLabel mimeTypesLabel;

    /**
     * Holds the startup timeout in whole seconds, though the preference itself is in milliseconds.
     */
    private IntegerTextField readyWaitTimePanel;

    private IntegerTextField userActionWaitTimePanel;

    private IntegerTextField pageLoadTimeoutField;

    private IntegerTextField asyncRequestTimeoutField;

    private IntegerTextField elementTimeoutField;

    private IntegerTextField dialogTimeoutField;

    private IntegerTextField httpTrafficTimeoutField;

    private JCheckBox debugBox;

    private JCheckBox fetchDuringRecordingBox;

    private JCheckBox fetchDuringPlaybackBox;

    private JTextField extensionsField;

    private JTextField mimeTypesField;

    /**
     * The browser testing section of the application preferences; read in initComponents and
     * written only in apply.
     */
    private BrowserTestingPreferences prefs;

    public BrowserTestingPrefsPanel() {
        // The application's preferences must be a WebtoolPreferences, or the cast in the other
        // constructor throws ClassCastException.
        this(App.getApp().getPreferences());
    }

    public BrowserTestingPrefsPanel(Preferences prefs) {
        this.prefs = ((WebtoolPreferences) prefs).getBrowserTestingPreferences();

        // Widgets must exist before layoutComponents adds them to the panels.
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        Vector options = null;
        // The tool may not be registered; then options stays null and the chooser starts without a
        // list of known executables.
        AjaxTestConfiguration config = (AjaxTestConfiguration) WebtoolApp.getWebtoolApp().lookupTool(
                AjaxTestConfiguration.class);
        if (config != null) {
            options = config.getFirefoxExecutables();
        }

        ffExePanel = new ExecutableFileChooserPanel(prefs.getFirefoxExecutablePath(), options, false, false);
        ffPortPanel = new TextFieldPanel(STR_FIREFOX_COMMUNICATION_PORT, String.valueOf(prefs
                .getFirefoxCommunicatorPort()));
        proxyPortPanel = new TextFieldPanel(STR_PROXY_PORT, String.valueOf(prefs.getDefaultProxyPort()));

        readyWaitTimeLabel = new JLabel(STR_STARTUP_TIMEOUT);
        readyWaitTimePanel = new IntegerTextField();
        // Stored in milliseconds, shown in seconds; integer division truncates, so 2500 ms shows
        // as 2 and apply later writes back 2000. The same applies to the timeout fields below.
        readyWaitTimePanel.setText(prefs.getDefaultReadyWaitTime() / 1000);

        userActionWaitTimeLabel = new JLabel(STR_USERACTION_TIMEOUT);
        userActionWaitTimePanel = new IntegerTextField();
        userActionWaitTimePanel.setText(prefs.getDefaultUserActionResponseWaitTime() / 1000);

        pageLoadTimeoutLabel = new JLabel(STR_PAGE_LOAD_TIMEOUT);
        pageLoadTimeoutField = new IntegerTextField();
        pageLoadTimeoutField.setText(prefs.getPageLoadDelayTimeout() / 1000);

        asyncRequestTimeoutLabel = new JLabel(STR_ASYNCHRONOUS_REQUEST_TIMEOUT);
        asyncRequestTimeoutField = new IntegerTextField();
        asyncRequestTimeoutField.setText(prefs.getAsyncRequestDelayTimeout() / 1000);

        elementTimeoutLabel = new JLabel(STR_ELEMENT_TIMEOUT);
        elementTimeoutField = new IntegerTextField();
        elementTimeoutField.setText(prefs.getElementDelayTimeout() / 1000);

        dialogTimeoutLabel = new JLabel(STR_SCRIPT_DIALOG_TIMEOUT);
        dialogTimeoutField = new IntegerTextField();
        dialogTimeoutField.setText(prefs.getDialogDelayTimeout() / 1000);

        httpTrafficTimeoutLabel = new JLabel(STR_HTTP_TRAFFIC_TIMEOUT);
        httpTrafficTimeoutField = new IntegerTextField();
        httpTrafficTimeoutField.setText(prefs.getHttpTrafficDelayTimeout() / 1000);

        debugBox = new JCheckBox(STR_PRINT_DEBUGGING_INFO, prefs.getPrintDebugInfo());

        // fetch mode bits: 1 = during recording, 2 = during playback
        fetchDuringRecordingBox = new JCheckBox(STR_GET_SOURCE_RECORDING,
                (prefs.getHtmlContentFetchMode() & 1) > 0);
        // Example: a stored mode of 3 ticks both boxes, 1 ticks only recording and 2 ticks only
        // playback.
        fetchDuringPlaybackBox = new JCheckBox(STR_GET_SOURCE_PLAYBACK,
                (prefs.getHtmlContentFetchMode() & 2) > 0);

        extensionsLabel = new JLabel(STR_FILE_EXTENSIONS);
        extensionsField = new JTextField();
        String extensions = prefs.getAllowableBinaryExtensions();
        // A null value leaves the field empty; apply then stores the empty string, not null.
        if (extensions != null) {
            extensionsField.setText(extensions);
        }

        mimeTypesLabel = new JLabel(STR_MIME_TYPES);
        mimeTypesField = new JTextField();
        String mimeTypes = prefs.getAllowableBinaryMimeTypes();
        if (mimeTypes != null) {
            mimeTypesField.setText(mimeTypes);
        }
    }

    private void layoutComponents() {
        // Each titled section goes in column 0 at the next gridy, so the sections stack top to
        // bottom; weightx 1.0 with HORIZONTAL fill stretches them to the panel width.
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;

        JPanel exePanel = new JPanel(new BorderLayout());
        TitledBorder ffExeBorder = new TitledBorder(STR_FIREFOX_EXECUTABLE_PATH);
        exePanel.setBorder(ffExeBorder);
        exePanel.add(ffExePanel, BorderLayout.CENTER);
        this.add(exePanel, c);
        c.gridy++;

        // Two rows of one column: proxy port on top, Firefox port below.
        JPanel portPanel = new JPanel(new GridLayout(2, 1));
        portPanel.add(proxyPortPanel);
        portPanel.add(ffPortPanel);
        TitledBorder portSettingsBorder = new TitledBorder(STR_PORT_SETTINGS);
        portPanel.setBorder(portSettingsBorder);
        this.add(portPanel, c);
        c.gridy++;

        JPanel browserTimeoutPanel = new JPanel(new GridBagLayout());
        GridBagConstraints inner = new GridBagConstraints();
        inner.gridx = 0;
        inner.gridy = 0;
        // Within each group, labels get weightx 0 and fields get 1.0, so the fields take all extra
        // width and the labels keep their natural size.
        inner.weightx = 0.0;
        inner.fill = GridBagConstraints.HORIZONTAL;
        browserTimeoutPanel.add(readyWaitTimeLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        browserTimeoutPanel.add(readyWaitTimePanel, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        browserTimeoutPanel.add(userActionWaitTimeLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        browserTimeoutPanel.add(userActionWaitTimePanel, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        TitledBorder timeoutSettingsBorder = new TitledBorder(STR_BROWSER_TIMEOUT_SETTINGS);
        browserTimeoutPanel.setBorder(timeoutSettingsBorder);
        this.add(browserTimeoutPanel, c);
        c.gridy++;

        JPanel delayTimeoutPanel = new JPanel(new GridBagLayout());
        // A fresh constraints object restarts the grid at row 0 for this group.
        inner = new GridBagConstraints();
        inner.gridx = 0;
        inner.gridy = 0;
        inner.weightx = 0.0;
        inner.fill = GridBagConstraints.HORIZONTAL;
        delayTimeoutPanel.add(pageLoadTimeoutLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        delayTimeoutPanel.add(pageLoadTimeoutField, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        delayTimeoutPanel.add(asyncRequestTimeoutLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        delayTimeoutPanel.add(asyncRequestTimeoutField, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        delayTimeoutPanel.add(elementTimeoutLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        delayTimeoutPanel.add(elementTimeoutField, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        delayTimeoutPanel.add(dialogTimeoutLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        delayTimeoutPanel.add(dialogTimeoutField, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        delayTimeoutPanel.add(httpTrafficTimeoutLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        delayTimeoutPanel.add(httpTrafficTimeoutField, inner);
        // Title for the five wait-condition timeouts; all are entered in seconds and stored in
        // milliseconds by apply.
        TitledBorder delayTimeoutSettingsBorder = new TitledBorder(STR_WAIT_CONDITION_TIMEOUT_SETTINGS);
        delayTimeoutPanel.setBorder(delayTimeoutSettingsBorder);
        this.add(delayTimeoutPanel, c);
        c.gridy++;

        JPanel debugPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        debugPanel.setBorder(new TitledBorder(STR_DEBUG_OPTIONS));
        debugPanel.add(debugBox);
        this.add(debugPanel, c);
        c.gridy++;

        JPanel fetchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fetchPanel.setBorder(new TitledBorder(STR_CONTENT_FETCH_OPTIONS));
        fetchPanel.add(fetchDuringRecordingBox);
        fetchPanel.add(fetchDuringPlaybackBox);
        this.add(fetchPanel, c);
        c.gridy++;

        // Extensions on the first row and MIME types on the second, each field stretching beside
        // its label.
        JPanel binaryFilterPanel = new JPanel(new GridBagLayout());
        binaryFilterPanel.setBorder(new TitledBorder(STR_ALLOWABLE_BINARY_FILES));
        inner = new GridBagConstraints();
        inner.gridx = 0;
        inner.gridy = 0;
        inner.weightx = 0.0;
        inner.fill = GridBagConstraints.HORIZONTAL;
        binaryFilterPanel.add(extensionsLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        binaryFilterPanel.add(extensionsField, inner);
        inner.gridx = 0;
        inner.gridy++;
        inner.weightx = 0.0;
        binaryFilterPanel.add(mimeTypesLabel, inner);
        inner.gridx++;
        inner.weightx = 1.0;
        binaryFilterPanel.add(mimeTypesField, inner);
        this.add(binaryFilterPanel, c);
    }

    // -------------------------------------------------------------------
    // implement Lockable iface
    // -------------------------------------------------------------------
    @Override
    public void lock() {
        // Disables this panel and every component inside it, including the children of the chooser
        // and text field panels.
        setEnabledTree(this, false);
    }

    @Override
    public void unlock() {
        setEnabledTree(this, true);
    }

    /**
     * Depth-first walk: the component is set first, then each child. Every Swing component is a
     * Container, so the walk reaches all nested widgets, and a component with no children ends the
     * recursion.
     */
    private static void setEnabledTree(Component comp, boolean enabled) {
        comp.setEnabled(enabled);
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                setEnabledTree(child, enabled);
            }
        }
    }

    // --------------------------------------------------------------------
    // Preference panel methods
    // ---------------------------------------------------------------------
    @Override
    public void apply() {
        // The path is stored even if the executable list below cannot be saved.
        prefs.setFirefoxExecutablePath(ffExePanel.getSelectedItem());

        // Looked up again rather than kept from initComponents; with no tool registered the edited
        // executable list is not saved anywhere.
        AjaxTestConfiguration config = (AjaxTestConfiguration) WebtoolApp.getWebtoolApp().lookupTool(
                AjaxTestConfiguration.class);
        if (config != null) {
            config.setFirefoxExecutables(ffExePanel.getAllItems());
        }

        // Each port is parsed on its own, so a bad value in one still lets the other be saved.
        try {
            prefs.setDefaultProxyPort(Integer.parseInt(proxyPortPanel.getText()));
        } catch (NumberFormatException e) {
            // Text that is not an integer, including an empty field, is logged and leaves the
            // stored proxy port unchanged.
            AppLogger.logException(e);
        }

        try {
            prefs.setFirefoxCommunicatorPort(Integer.parseInt(ffPortPanel.getText()));
        } catch (NumberFormatException e) {
            AppLogger.logException(e);
        }

        // Seconds back to milliseconds: 30 in the field stores 30000.
        prefs.setDefaultReadyWaitTime(readyWaitTimePanel.getInt() * 1000);
        prefs.setDefaultUserActionResponseWaitTime(userActionWaitTimePanel.getInt() * 1000);
        prefs.setPrintDebugInfo(debugBox.isSelected());

        // The mask is rebuilt from zero with only bits 1 and 2, so any other bit in the stored
        // mode is cleared. Example: only playback ticked gives 0 | 2 = 2.
        int fetchMode = 0;
        fetchMode |= fetchDuringRecordingBox.isSelected() ? 1 : 0;
        fetchMode |= fetchDuringPlaybackBox.isSelected() ? 2 : 0;
        prefs.setHtmlContentFetchMode(fetchMode);

        // Same seconds-to-milliseconds conversion for the five wait-condition timeouts.
        prefs.setPageLoadDelayTimeout(pageLoadTimeoutField.getInt() * 1000);
        prefs.setAsyncRequestDelayTimeout(asyncRequestTimeoutField.getInt() * 1000);
        prefs.setElementDelayTimeout(elementTimeoutField.getInt() * 1000);
        prefs.setDialogDelayTimeout(dialogTimeoutField.getInt() * 1000);
        prefs.setHttpTrafficDelayTimeout(httpTrafficTimeoutField.getInt() * 1000);

        // Both lists are stored as raw text without parsing or validation.
        prefs.setAllowableBinaryExtensions(extensionsField.getText());
        prefs.setAllowableBinaryMimeTypes(mimeTypesField.getText());
    }

}
