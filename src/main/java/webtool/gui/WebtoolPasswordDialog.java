/*
 * A Swing dialog that shows the running application's license details, lets the user edit them,
 * and checks them through AppLicenseValidator. The constructor builds a provider card panel from
 * getIonaProviderPanel and getParasoftProviderPanel, and a node-locked or license-server sub-card
 * chosen by two radio buttons. onOk copies the field values into the shared Password object,
 * validates it, and on success saves preferences and writes the license file. A working copy,
 * tempPass, tracks the radio-button choice and the edition between card switches. When the owning
 * console exists but is hidden, the content is moved into a standalone JFrame, and the constructor
 * waits until a successful OK.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.gui.Console;
import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.password.LicenseManager;
import com.ellelia.password.Password;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.swing.ClipboardUtil;
import com.ellelia.swing.FileInputControl;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolAppLicenseUtil;
import webtool.app.WebtoolConstants;

/**
 * Dialog that allows the user to view and enter license information.
 */
public class WebtoolPasswordDialog extends OkCancelDialog {

    private static final String LOCALHOST_IP = "127.0.0.1"; //$NON-NLS-1$

    private static final String UNKNOWN_HOST = WebtoolConstants.get("unknown3"); //$NON-NLS-1$

    private static final String LICENSE_FILE_LOCATION = WebtoolConstants.get("license.file.location"); //$NON-NLS-1$

    private static final String IP_ADDRESS = WebtoolConstants.get("ip"); //$NON-NLS-1$

    private static final String HOST_NAME = WebtoolConstants.get("host"); //$NON-NLS-1$

    private static final String PROVIDER = WebtoolConstants.get("provider"); //$NON-NLS-1$

    private static final String LICENSE_INFORMATION = WebtoolConstants.get("license.information"); //$NON-NLS-1$

    private static final String PLEASE_CHECK_YOUR_INPUTS = WebtoolConstants.get("please.check.your.inputs"); //$NON-NLS-1$

    private static final String LICENSE_INVALID = WebtoolConstants.get("license.invalid"); //$NON-NLS-1$

    private static final String LICENSE_SERVER_ERROR = WebtoolConstants.get("license.server.error"); //$NON-NLS-1$

    private static final String UNABLE_CONNECT_LICENSE_SERVER = WebtoolConstants.get("unable.to.connect.to.license.server"); //$NON-NLS-1$

    private static final String MACHINE_ID = WebtoolConstants.get("machine.id"); //$NON-NLS-1$

    private static final String EXPIRATION_DATE = WebtoolConstants.get("expiration.date"); //$NON-NLS-1$

    private static final String PASSWORD = WebtoolConstants.get("password2"); //$NON-NLS-1$

    private static final String USE_LICENSE_SERVER = WebtoolConstants.get("use.license.server"); //$NON-NLS-1$

    private static final String HOST = WebtoolConstants.get("host"); //$NON-NLS-1$

    private static final String PORT = WebtoolConstants.get("port"); //$NON-NLS-1$

    private static final String OK_BUTTON = WebtoolConstants.get("ok"); //$NON-NLS-1$

    private static final String CANCEL_BUTTON = WebtoolConstants.get("cancel"); //$NON-NLS-1$

    private static final String VERSION = WebtoolConstants.get("version4"); //$NON-NLS-1$

    private static final String USE_NODE_LOCKED_LICENSE = WebtoolConstants.get("use.node.locked.license"); //$NON-NLS-1$

    private static final String CENTER = "Center"; //$NON-NLS-1$

    private static final String SOUTH = "South"; //$NON-NLS-1$

    private static final String PARASOFT = "Parasoft"; //$NON-NLS-1$

    private static final String IONA = "Iona"; //$NON-NLS-1$

    /**
     * Dialog type codes passed to the four-argument constructor.
     */
    public static final int BASIC = 0;

    public static final int UPGRADE = 1;

    /**
     * Within this class, REGISTER is the only type code tested; it makes closing the window end
     * the JVM.
     */
    public static final int REGISTER = 2;

    /**
     * Set to true only after AppLicenseValidator.checkPassword accepts the edited password in
     * onOk; read through getOk.
     */
    boolean ok = false;

    private JComboBox providerBox;

    private JLabel machineLabel;

    private JTextField machineID;

    private JLabel expLabel;

    private JLabel passwdLabel;

    private JTextField expiration;

    private JTextField passwd;

    private JRadioButton licenseServerButton;

    private JRadioButton nodeLockedButton;

    private JLabel hostLabel;

    private JLabel portLabel;

    private JTextField host;

    private JTextField port;

    private FileInputControl ionaLicenseField;

    /**
     * The caller's Password, edited in place by onOk and by the features and provider choices.
     */
    private Password pass;

    /**
     * Deep copy of pass made in the constructor, so edition and features can be restored from it
     * in onOk; falls back to pass itself when copying fails.
     */
    private Password tempPass;

    private Console console = null;

    private WebtoolApp app;

    /**
     * Polled by the constructor's wait loop when the dialog runs in its own frame; only a
     * successful onOk sets it.
     */
    private boolean done = false;

    /**
     * Non-null only when the console exists but is not showing, in which case the dialog's content
     * pane is moved into this frame.
     */
    private JFrame frame = null;

    /**
     * Holds only JCheckBox children, one per product feature; onOk and selectCardPanel cast its
     * components on that basis.
     */
    private JPanel featuresPanel;

    /**
     * Creates a license dialog for the given application using the specified
     * password.
     */
    public WebtoolPasswordDialog(Password pass, WebtoolApp wapp) {
        this(pass, wapp, BASIC, null);
    }

    /**
     * Creates a license dialog for the given application using the specified
     * password and dialog type.
     */
    public WebtoolPasswordDialog(Password pass, WebtoolApp wapp, int type, String explanation) {
        super(LICENSE_INFORMATION); //$NON-NLS-1$
        // The constructor builds the whole UI and then shows it, so it does not return until the
        // dialog is closed or, in frame mode, until a successful OK.
        this.pass = pass;

        // If the copy fails, tempPass and pass are the same object, so later
        // tempPass.setUseLicenseServer calls change the caller's password directly.
        try {
            tempPass = (Password) CopyUtil.copy(pass);
        } catch (CopyFailedException e1) {
            Logger.getLogger().warnTrace(e1);
            tempPass = pass;
        }

        app = wapp;
        console = app.getConsole();

        getContentPane().setLayout(new BorderLayout());

        // In registration mode, closing the window with the title-bar button ends the whole
        // process instead of just hiding the dialog.
        if (type == REGISTER) {
            class XListener extends WindowAdapter {

                @Override
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            }

            addWindowListener(new XListener());
        }

        // Created before the provider panels because getIonaProviderPanel places this existing
        // control rather than making its own.
        ionaLicenseField = createFileInputControl(this.pass.getIonaLicenseLocation(), wapp);

        ActionListener okListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onOk();
            }
        };
        GridBagLayout bag = new GridBagLayout();

        JPanel panel = new JPanel(bag);
        GridBagConstraints c = new GridBagConstraints();

        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        getContentPane().add(panel, CENTER);

        // Outer card layout switching between provider panels; the default provider card is always
        // added, while the provider-1 card is added only when that provider is available.
        final CardLayout cl = new CardLayout();
        final JPanel providerCardPanel = new JPanel(cl);

        // The provider chooser and its card appear only when LicenseManager reports provider 1 as
        // available; otherwise providerBox stays null and only the default card exists.
        if (LicenseManager.checkProviderAvailability(1)) {
            // -----------------
            // provider combo box
            c.gridx = 0;
            // gridy starts at GridBagConstraints.RELATIVE (-1), so this increment puts the
            // provider row at 0 and the card panel below it at 1.
            c.gridy++;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            JLabel providerLabel = new JLabel(PROVIDER);
            bag.setConstraints(providerLabel, c);
            panel.add(providerLabel);

            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            providerBox = new JComboBox(new Object[] {
                    IONA, PARASOFT
            });
            bag.setConstraints(providerBox, c);
            panel.add(providerBox);

            // Only SELECTED events switch cards, so the DESELECTED event that comes with every
            // change is ignored.
            providerBox.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        cl.show(providerCardPanel, (String) providerBox.getSelectedItem());
                    }
                }
            });

            JPanel ionaProviderPanel = getIonaProviderPanel(pass, wapp);
            providerCardPanel.add(ionaProviderPanel, IONA);

        }
        // Also assigns the radio-button, text-field and featuresPanel fields that onOk reads
        // later, so it must run before any OK can be pressed.
        JPanel parasoftProviderPanel = getParasoftProviderPanel(wapp, pass, okListener, type, explanation);
        providerCardPanel.add(parasoftProviderPanel, PARASOFT);

        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        bag.setConstraints(providerCardPanel, c);
        panel.add(providerCardPanel);

        // Setting the selected item fires the item listener above, which brings the matching card
        // to the front; provider code 1 picks the first entry and any other code picks the default
        // provider.
        if (providerBox != null) {
            int provider = pass.getLicenseProvider();
            if (provider == 1) {
                providerBox.setSelectedItem(IONA);
            } else {
                providerBox.setSelectedItem(PARASOFT);
            }
        }

        //-------------------------------------------------
        //Create lower panel for containing the OK and Cancel buttons.
        JPanel bottomPanel = new JPanel(new BorderLayout());

        panel = new JPanel();

        JButton okButton = new JButton(OK_BUTTON);
        okButton.addActionListener(okListener);
        panel.add(okButton);

        JButton cancel = new JButton(CANCEL_BUTTON); //$NON-NLS-1$
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        panel.add(cancel);
        bottomPanel.add(panel, SOUTH);
        //Now add to the main panel
        getContentPane().add(bottomPanel, SOUTH);

        pack();
        // Without a console the dialog is centred on the screen; for a 1920x1080 screen and a
        // 400x300 dialog the location is (760, 390).
        if (console != null) {
            DialogUtil.centerDialog(console, this);
        }
        else {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension sz = getSize();
            setLocation((screen.width - sz.width) / 2, (screen.height - sz.height) / 2);
        }

        // A console that exists but is not showing cannot host the dialog, so the built content
        // pane is moved into a new top-level frame with the app icon.
        if (console != null && !console.isShowing()) {
            frame = new JFrame(LICENSE_INFORMATION);
            frame.setIconImage(app.getAppIcon());
            frame.getContentPane().setLayout(new BorderLayout());
            frame.getContentPane().add(getContentPane());

            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension sz = getSize();
            frame.setLocation((screen.width - sz.width) / 2, (screen.height - sz.height) / 2);

            frame.pack();
            frame.setVisible(true);
            frame.toFront();
            // Blocks the constructing thread in 100 ms sleeps until onOk sets done after a
            // successful check; cancelling in this mode calls System.exit instead, so the loop
            // never ends otherwise.
            while (!done) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                }
            }
        } else {
            setVisible(true);
        }
    }

    @SuppressWarnings("serial")
	private JPanel getParasoftProviderPanel(WebtoolApp wapp, Password pass, ActionListener okListener, int type, String explanation) {
        GridBagLayout bag = new GridBagLayout();
        JPanel panel = new JPanel(bag);
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        //version
        addVersion(wapp, panel, bag, c);

        // NORTH anchoring keeps the radio buttons and cards at the top of their cells when the
        // panel is taller than needed.
        c.anchor = GridBagConstraints.NORTH;

        // ---------------------
        // node locked or license server radio button
        nodeLockedButton = new JRadioButton(USE_NODE_LOCKED_LICENSE, !pass.getUseLicenseServer()); //$NON-NLS-1$

        c.gridx = 1;
        c.gridy++;
        bag.setConstraints(nodeLockedButton, c);
        panel.add(nodeLockedButton);

        licenseServerButton = new JRadioButton(USE_LICENSE_SERVER, pass.getUseLicenseServer()); //$NON-NLS-1$

        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(licenseServerButton, c);
        panel.add(licenseServerButton);

        // The button group makes the two radio buttons mutually exclusive; the initial selection
        // comes from pass.getUseLicenseServer().
        ButtonGroup group = new ButtonGroup();
        group.add(nodeLockedButton);
        group.add(licenseServerButton);

        // panel
        final String nodeCardName = "Node"; //$NON-NLS-1$
        final String licenseServerCardName = "LS"; //$NON-NLS-1$

        // Inner card layout: "Node" shows machine ID, expiration and password, "LS" shows host and
        // port.
        final CardLayout cards = new CardLayout();
        final JPanel cardPanel = new JPanel(cards);
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy++;

        bag.setConstraints(cardPanel, c);
        cardPanel.add(getNodeLockedPanel(), nodeCardName); //$NON-NLS-1$
        cardPanel.add(getLicenseServerPanel(), licenseServerCardName); //$NON-NLS-1$
        panel.add(cardPanel);

        // featuresPanel must be assigned before the selectCardPanel call below, which enables or
        // disables its check boxes.
        featuresPanel = addFeaturesPanel(panel, c);

        // Only licenseServerButton is listened to; selecting the node-locked button deselects it
        // and fires the DESELECTED event handled here.
        licenseServerButton.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean ls = e.getStateChange() == ItemEvent.SELECTED; //$NON-NLS-1$

                selectCardPanel(cards, cardPanel, nodeCardName, licenseServerCardName, ls);
            }
        });
        // Brings the cards and check boxes in line with the stored setting once, since no item
        // event fires for the initial selection.
        selectCardPanel(cards, cardPanel, nodeCardName, licenseServerCardName, pass.getUseLicenseServer());
        return panel;
    }

    /**
     * The machine ID and expiration fields are read-only; only the password field is editable, and
     * onOk reads it back.
     */
    private JPanel getNodeLockedPanel() {
        GridBagLayout bag = new GridBagLayout();
        JPanel panel = new JPanel(bag);
        panel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$

        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

        //machine ID
        String machID = pass.getMachineId();
        machineLabel = new JLabel(MACHINE_ID);
        machineID = new JTextField(machID);
        addField(panel, machineLabel, machineID, bag, c, false);

        //expiration
        expLabel = new JLabel(EXPIRATION_DATE);//$NON-NLS-1$
        expLabel.setDisplayedMnemonic('E');
        // 40 columns sets the preferred width that pack uses for the card.
        expiration = new JTextField(40);
        if (pass.getExpiration() != null) {
            expiration.setText(pass.getExpiration().trim());
        }
        expLabel.setLabelFor(expiration);
        addField(panel, expLabel, expiration, bag, c, false);

        //password
        passwdLabel = new JLabel(PASSWORD); //$NON-NLS-1$
        passwdLabel.setDisplayedMnemonic('P');
        passwd = new JTextField(40);
        if (pass.getPassword() != null) {
            passwd.setText(pass.getPassword().trim());
        }
        passwdLabel.setLabelFor(passwd);
        addField(panel, passwdLabel, passwd, bag, c, true);

        return panel;
    }

    private JPanel getLicenseServerPanel() {
        GridBagLayout bag = new GridBagLayout();
        JPanel panel = new JPanel(bag);
        panel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$

        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Starts at row 0 because gridy begins at -1; addField increments it again for each row.
        c.gridy++;
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;

        hostLabel = new JLabel(HOST);
        host = new JTextField(pass.getLicenseServerName());
        addField(panel, hostLabel, host, bag, c, true);

        portLabel = new JLabel(PORT);
        // The port is shown as decimal text; onOk parses it back and keeps the old port if the
        // text is not a number.
        port = new JTextField(Integer.toString(pass.getLicenseServerPort()));
        addField(panel, portLabel, port, bag, c, true);

        return panel;
    }
    @SuppressWarnings("serial")
	private JPanel addFeaturesPanel(JPanel panel, GridBagConstraints constraints) {
        GridBagLayout bag = new GridBagLayout();
        JPanel featuresPanel = new JPanel(bag);
        featuresPanel.setBorder(BorderFactory.createTitledBorder(WebtoolConstants.get("features3"))); //$NON-NLS-1$
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.weightx = 1;

        // Builds one check box per product feature, laid out two per row.
        String[] features = AppLicenseValidator.getProductFeatureList();

        // The product's main feature is always shown checked and locked; the other boxes show the
        // validator's licensed state when the main feature is licensed, otherwise the features
        // stored in pass.
        String productFeatureName = AppLicenseValidator.getProductMainFeature(app.getName());
        boolean validLicense = AppLicenseValidator.isFeatureLicensed(productFeatureName);
        
        // Even indices start a new row in column 1 and odd ones fill column 2 to the end; for five
        // features the rows are [0,1], [2,3] and [4].
        for (int i = 0; i < features.length; i++) {
            if (i % 2 == 0) {
                c.gridy++;
                c.gridx = 1;
                c.gridwidth = 1;
                c.anchor = GridBagConstraints.EAST;
                c.fill = GridBagConstraints.HORIZONTAL;
            }
            else {
                c.gridwidth = GridBagConstraints.REMAINDER;
                c.gridx = 2;
                c.anchor = GridBagConstraints.EAST;
                c.fill = GridBagConstraints.HORIZONTAL;
            }

            final String featureName = features[i];
            JCheckBox featureCheckBox = new JCheckBox(featureName);

            if (StringUtil.equals(productFeatureName, featureName)) {
                featureCheckBox.setSelected(true);
                featureCheckBox.setEnabled(false);
            } else {
                // A valid license means the validator's view of each feature wins over the flags
                // saved in the password.
                featureCheckBox.setSelected(validLicense ? AppLicenseValidator.isFeatureLicensed(featureName) : pass.isFeatureEnabled(featureName));
            }

            featuresPanel.add(featureCheckBox, c);
        }

        // Uses the caller's constraints so the features panel goes on the row below the card panel
        // and spans the remaining columns.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(featuresPanel, constraints);
        return featuresPanel;
    }

    private JPanel getIonaProviderPanel(Password pass, WebtoolApp wapp) {
        GridBagLayout bag = new GridBagLayout();
        JPanel panel = new JPanel(bag);
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        // Every row in this panel is read-only: version, host name, IP address, then the editable
        // license file control.
        c.anchor = GridBagConstraints.WEST;
        //version
        addVersion(wapp, panel, bag, c);

        //host name
        addField(panel, HOST_NAME, getHostName(), bag, c); //$NON-NLS-1$

        //IP address
        addField(panel, IP_ADDRESS, getIPAddress(), bag, c); //$NON-NLS-1$

        //license file
        c.gridx = 0;
        c.weightx = 0;
        c.gridy++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The larger top inset separates the license file section from the read-only rows above
        // and is reset to 2 right after.
        c.insets.top = 20;
        JLabel label = new JLabel(LICENSE_FILE_LOCATION); //$NON-NLS-1$
        bag.setConstraints(label, c);
        panel.add(label);
        c.insets.top = 2;

        c.gridx = 0;
        c.weightx = 1;
        c.gridy++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(ionaLicenseField, c);
        panel.add(ionaLicenseField);

        // -----------------
        // filler
        JPanel filler = new JPanel();
        // The filler takes all the extra space (weighty 1, remainder width and height), so the
        // rows above stay packed at the top.
        c.gridx = 0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        bag.setConstraints(filler, c);
        panel.add(filler);
        return panel;
    }

    private void addVersion(WebtoolApp wapp, JPanel panel, GridBagLayout bag, GridBagConstraints c) {
        // Shows name and version joined by a space, for example "App 1.0" for name "App" and
        // version "1.0".
        addField(panel, VERSION, wapp.getName() + " " + wapp.getVersion(), bag, c); //$NON-NLS-1$
    }

    private void addField(JPanel panel, String label, String value, GridBagLayout bag, GridBagConstraints c) {
        // Convenience form for read-only label/value rows.
        addField(panel, new JLabel(label), new JTextField(value), bag, c, false);
    }

    private void addField(JPanel panel, JLabel jlabel, JTextField valueField, GridBagLayout bag, GridBagConstraints c, boolean editable) {
        // Each call adds one row: gridy moves down by one, the label goes in column 0 aligned
        // right, and the value fills from column 1 to the end.
        c.gridx = 0;
        c.weightx = 0;
        c.gridwidth = 1;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;

        bag.setConstraints(jlabel, c);
        panel.add(jlabel);
        // Read-only fields get an etched border with a 4-pixel left pad and the label's
        // background, so they look different from editable ones.
        valueField.setEditable(editable);
        if (!editable) {
            valueField.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(0, 4, 0, 0)));
            valueField.setBackground(jlabel.getBackground());
        }
        // Every field, read-only or not, gets the clipboard menu so the user can copy values such
        // as the machine ID.
        ClipboardUtil.addMenu(valueField);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        // GridBagLayout.setConstraints stores a copy, so resetting gridwidth to 1 afterwards
        // affects only later components.
        bag.setConstraints(valueField, c);
        c.gridwidth = 1;
        panel.add(valueField);
    }

    private FileInputControl createFileInputControl(RelativeLocation file, Branch branch) {
        // The chooser is left with its default settings, and the control always reports "licenses"
        // as its TCM path.
        return new FileInputControl(file, branch, WebtoolConstants.get("browse3")) {

            @Override
            protected void configureChooser(BaseLocationChooser chooser) {
                //open to default
            }

            @Override
            protected String getTCMPath() {
                return "licenses"; //$NON-NLS-1$
            }
        };
    }

    private String getHostName() {
        try {
            // Falls back to the localized unknown-host text when the local host name cannot be
            // resolved.
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getCanonicalHostName();
        } catch (UnknownHostException e) {
            Logger.getLogger().warnTrace(e);
            return UNKNOWN_HOST; //$NON-NLS-1$
        }
    }

    private String getIPAddress() {
        try {
            // Falls back to the loopback address when the local host cannot be resolved.
            InetAddress addr = InetAddress.getLocalHost();
            return addr.getHostAddress();
        } catch (UnknownHostException e) {
            Logger.getLogger().warnTrace(e);
            return LOCALHOST_IP; //$NON-NLS-1$
        }
    }

    /**
     * Returns <CODE>true</CODE> when the user hits the OK button on the
     * dialog.
     * 
     * @return <CODE>true</CODE> if the dialog is closed by clicking OK, or
     *         <CODE>false</CODE> if the dialog is closed by any other means.
     */
    public boolean getOk() {
        return ok;
    }

    @Override
    protected void onOk() {
        // Host and port are stored even in node-locked mode; a port such as "27000" becomes 27000,
        // while text such as "abc" leaves the previous port unchanged.
        pass.setLicenseServerName(host.getText());
        try {
            int port = Integer.valueOf(this.port.getText()).intValue();
            pass.setLicenseServerPort(port);
        } catch (NumberFormatException e) {
            // ignore
        }
        final boolean useLicServer = licenseServerButton.isSelected();
        // In license-server mode any held server license is released first, then the edition from
        // tempPass and the checked features replace those in pass.
        if (useLicServer) {
            AppLicenseValidator.releaseLicenseServerLicense();
            pass.setEdition(tempPass.getEdition());
            if (featuresPanel != null) {
                // Features are rebuilt from scratch, so unchecking a box removes that feature; the
                // main feature's box is always checked and so always re-enabled.
                pass.removeAllFeatures();
                for (Component featureComponent : featuresPanel.getComponents()) {
                    JCheckBox featureCheckBox = (JCheckBox) featureComponent;
                    if (featureCheckBox.isSelected()) {
                        pass.enableFeature(featureCheckBox.getText());
                    }
                }
            } else {
                pass.copyFeatures(tempPass);
            }
        }
        // The provider is stored only when the chooser exists; choosing provider 1 also saves the
        // license file path and initializes LicenseManager with the file's identifier.
        if ((providerBox != null) && (ionaLicenseField != null)) {
            if (providerBox.getSelectedItem().equals(IONA)) {
                pass.setLicenseProvider(1);
                RelativeLocation rel = ionaLicenseField.createRelativeLocation();
                if (rel != null) {
                    pass.setIonaLicensePath(rel);
                    BaseLocation base = rel.getFile();
                    if (base != null) {
                        LicenseManager.init(1, base.getIdentifier());
                    }
                }
            } else {
                pass.setLicenseProvider(0);
            }
        }
        // Stored before the check so checkPassword sees the chosen mode.
        pass.setUseLicenseServer(useLicServer);

        String key = passwd.getText();
        // Removes every non-word character, so a pasted key such as "AB-12 CD" is stored as
        // "AB12CD".
        key = key.replaceAll("\\W", ""); //$NON-NLS-1$
        pass.setPassword(key);

        // Success ends the dialog's wait loop, closes whichever window hosts the content, saves
        // preferences, writes the license file, and reports the licensed features.
        if (AppLicenseValidator.checkPassword(pass)) {
            ok = true;
            app.updateApp();
            done = true;
            if (frame != null) {
                frame.setVisible(false);
                frame.dispose();
            }
            else {
                setVisible(false);
                dispose();
            }
            // Runs after the window is closed, so the success message appears on its own over the
            // application console.
            app.getWebtoolPreferences().save(false);
            WebtoolAppLicenseUtil.writeLicenseFile(pass);

            // Builds a message like "<status>\n<features label> A, B, C" with features joined by
            // ", ".
            String[] features = AppLicenseValidator.getCurrentlyLicensedFeatures(pass);
            StringBuffer buf = new StringBuffer();
            String licenseString = useLicServer ? WebtoolConstants.get("license.token.obtained") //$NON-NLS-1$
                    : WebtoolConstants.get("license.ok"); //$NON-NLS-1$
            buf.append(licenseString);
            buf.append('\n');
            buf.append(WebtoolConstants.get("features2")); //$NON-NLS-1$
            buf.append(' ');
            for (int i = 0; i < features.length; i++) {
                if (i != 0) {
                    buf.append(", "); //$NON-NLS-1$
                }
                buf.append(features[i]);
            }
            // In server mode a message left on the password by the check is appended even on
            // success.
            if (useLicServer) {
                String msg = pass.getLastErrorMessage();
                if (msg != null) {
                    buf.append('\n');
                    buf.append(msg);
                }
            }
            
            String title = WebtoolConstants.get("success");
            String message = buf.toString();
            JOptionPane.showMessageDialog(App.getAppConsole(), message, title , JOptionPane.INFORMATION_MESSAGE);
        }
        else if (useLicServer && useLicServer != pass.getUseLicenseServer()) {
            // Since setUseLicenseServer(true) was called above, this branch fires only when, after
            // a failed check, getUseLicenseServer() returns false; it reports the host and port as
            // "host:port".
            JOptionPane.showMessageDialog(console, UNABLE_CONNECT_LICENSE_SERVER + " " + pass.getLicenseServerName()
                    + ":" + pass.getLicenseServerPort(), LICENSE_SERVER_ERROR, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        }
        else {
            // A stored error message is shown as is; otherwise verifyPassword supplies the reason,
            // and no dialog appears when it returns null.
            if (pass.getLastErrorMessage() != null) {
                JOptionPane.showMessageDialog(console, pass.getLastErrorMessage(), WebtoolConstants.get("error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            else {
                String result = pass.verifyPassword();
                if (result != null) {
                    JOptionPane.showMessageDialog(console, WebtoolConstants.get("license.is.invalid.compound", result) //$NON-NLS-1$
                            + "\n" + PLEASE_CHECK_YOUR_INPUTS, LICENSE_INVALID, //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        // After a failed node-locked check the dialog stays open, so the expiration field is
        // refreshed from the password, which the check may have updated.
        if (isVisible() && !useLicServer && pass.getExpiration() != null) {
            expiration.setText(pass.getExpiration().trim());
        }
    }

    @Override
    protected void onCancel() {
        // In frame mode, cancelling ends the process, because the constructor is still waiting for
        // done, which only a successful OK sets.
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
            System.gc();
            System.exit(0);
        }
        else {
            // In dialog mode, the dialog is hidden and the parent class's cancel handling runs; ok
            // stays false.
            setVisible(false);
            super.onCancel();
        }
    }

    private void selectCardPanel(final CardLayout cards, final JPanel cardPanel, final String nodeCardName, final String licenseServerCardName,
            boolean ls) {
        // License-server mode lets the user pick features, except the main feature, which stays
        // locked.
        if (ls) {
            cards.show(cardPanel, licenseServerCardName);
            if (featuresPanel != null) {
                for (Component component : featuresPanel.getComponents()) {
                    if (AppLicenseValidator.getProductMainFeature(app.getName()).equals((((JCheckBox) component).getText()))) {
                        component.setEnabled(false);
                    } else {
                        component.setEnabled(true);
                    }
                }
            }
        }
        else {
            // Node-locked mode makes every feature box read-only; the boxes then only display
            // state.
            cards.show(cardPanel, nodeCardName);
            if (featuresPanel != null) {
                for (Component component : featuresPanel.getComponents()) {
                    component.setEnabled(false);
                }
            }
        }
        // Records the mode on the working copy so it follows the radio buttons; onOk reads the
        // button state directly when it updates pass.
        tempPass.setUseLicenseServer(ls);
    }
}
