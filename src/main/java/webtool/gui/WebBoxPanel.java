/*
 * Preferences panel for a proxy connection: a check box that enables it, then host, port, user and
 * password fields, each paired with a SettingStatus label wrapping its preference setting. Fields
 * start from the current preference values and are enabled only while the check box is ticked and
 * their label allows dependents. apply calls each label's apply and then writes a field back only
 * when that field is enabled. lock and unlock go through setEnabled, which recomputes the same
 * enable chain that the check box listener uses.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * Components for editing box proxy preferences.
 */
public class WebBoxPanel extends PreferencesPanel implements Lockable {

    /**
     * Constraint names passed to BorderLayout through add(String, Component).
     */
    private final static String NL_WEST = "West";
    private final static String NL_CENTER = "Center";

    /**
     * Width in columns for the host, port and user fields; the password field is created without
     * it.
     */
    private final static int SIZE = 15;

    WebtoolPreferences prefs;
    SettingStatus enableLabel;
    JCheckBox enable;
    SettingStatus hostLabel;
    JTextField host;
    SettingStatus portLabel;
    JTextField port;
    SettingStatus userLabel;
    JTextField user;
    SettingStatus passwordLabel;
    JPasswordField password;

    /**
     * Uses the preferences of the running application.
     */
    public WebBoxPanel() { this( WebtoolApp.getWebtoolApp().getWebtoolPreferences() ); }

    public WebBoxPanel(WebtoolPreferences somePrefs) {
        super(new GridBagLayout());
        prefs = somePrefs;
        GridBagLayout bag = (GridBagLayout)this.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = c.WEST;
        c.gridx = 0; c.gridy = 0;

        // The enable row spans both grid columns.
        c.gridwidth = 2;
        String name = WebtoolApp.getWebtoolApp().getExternalName();

        enableLabel = new SettingStatus(prefs, prefs.getBoxEnabledSetting());
        enable = new JCheckBox(WebtoolConstants.get("enable.connection.compound",name), prefs.isBoxEnabled());
        enableLabel.addDependentComponent(enable);
        enable.setMnemonic('e');
        // Each label follows the tick alone, while its field also needs the label's
        // areDependentsEnabled, so a setting whose label disallows editing stays disabled even
        // when ticked. The listener uses members assigned further down, so the check box must not
        // change state before the constructor finishes.
        enable.addChangeListener( new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                hostLabel.setEnabled( enable.isSelected() );
                host.setEnabled( enable.isSelected() && hostLabel.areDependentsEnabled() );
                portLabel.setEnabled( enable.isSelected() );
                port.setEnabled( enable.isSelected() && portLabel.areDependentsEnabled() );
                userLabel.setEnabled( enable.isSelected() );
                user.setEnabled( enable.isSelected() && userLabel.areDependentsEnabled() );
                passwordLabel.setEnabled( enable.isSelected() );
                password.setEnabled( enable.isSelected() && passwordLabel.areDependentsEnabled() );
            }
        });
        JPanel ePanel = new JPanel(new BorderLayout());
        ePanel.add(NL_WEST, enableLabel); ePanel.add(NL_CENTER, enable);
        bag.setConstraints(ePanel, c);
        add(ePanel);

        c.gridx = 0; c.gridy++;

        // RELATIVE makes the label the next-to-last cell of its row, and REMAINDER on the field
        // then ends the row.
        c.gridwidth = GridBagConstraints.RELATIVE;
        hostLabel = new SettingStatus(prefs, prefs.getBoxHostSetting(),
                                      WebtoolConstants.get("server.compound",name));
        hostLabel.setDisplayedMnemonic('s');
        bag.setConstraints(hostLabel, c);
        add(hostLabel);
        host = new JTextField(SIZE);
        hostLabel.setLabelFor(host);
        hostLabel.addDependentComponent(host);

        if( prefs.getBoxHost() != null ) host.setText( prefs.getBoxHost() );
        // The listener only reacts to later changes, so the starting enabled state has to be set
        // by hand here, and likewise for each row below.
        if( !enable.isSelected()) { hostLabel.setEnabled(false); host.setEnabled(false); }
        c.gridx = 1; c.weightx = 1.0; c.fill = c.HORIZONTAL; c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(host, c);
        add(host);
        // weightx and fill are reset so the next label neither stretches nor takes extra width.
        c.weightx = 0.0; c.fill = c.NONE;

        c.gridx = 0; c.gridy++;

        c.gridwidth = GridBagConstraints.RELATIVE;
        portLabel = new SettingStatus(prefs, prefs.getBoxPortSetting(),
                                      WebtoolConstants.get("port.compound", name));
        portLabel.setDisplayedMnemonic('p');
        bag.setConstraints(portLabel, c);
        add(portLabel);
        port = new JTextField(SIZE);
        portLabel.setLabelFor(port);
        portLabel.addDependentComponent(port);

        // The port is an int and is always written, so unlike the other fields it needs no null
        // check.
        port.setText( Integer.toString(prefs.getBoxPort()) );
        if( !enable.isSelected()) { portLabel.setEnabled(false); port.setEnabled(false); }
        // weightx stays 0 for this field; column 1 still widens because the host and user fields
        // give it weight 1.
        c.gridx = 1; c.fill = c.HORIZONTAL; c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(port, c);
        add(port);

        c.gridx = 0; c.gridy++;

        c.gridwidth = GridBagConstraints.RELATIVE;
        userLabel = new SettingStatus(prefs, prefs.getBoxUserSetting(),
                                      WebtoolConstants.get("user.compound", name));
        userLabel.setDisplayedMnemonic('u');
        bag.setConstraints(userLabel, c);
        add(userLabel);
        user = new JTextField(SIZE);
        userLabel.setLabelFor(user);
        userLabel.addDependentComponent(user);

        if( prefs.getBoxUser() != null ) user.setText( prefs.getBoxUser() );
        if( !enable.isSelected()) { userLabel.setEnabled(false); user.setEnabled(false); }
        c.gridx = 1; c.weightx = 1.0; c.fill = c.HORIZONTAL; c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(user, c);
        add(user);

        c.gridx = 0; c.gridy++; c.weightx = 0.0;

        c.gridwidth = GridBagConstraints.RELATIVE;
        passwordLabel = new SettingStatus(prefs, prefs.getBoxPasswordSetting(),
                                          WebtoolConstants.get("password.compound", name));
        passwordLabel.setDisplayedMnemonic('w');
        bag.setConstraints(passwordLabel, c);
        add(passwordLabel);
        // No column count is given, so the width comes only from the horizontal fill.
        password = new JPasswordField();
        passwordLabel.setLabelFor(password);
        passwordLabel.addDependentComponent(password);

        if( prefs.getBoxPassword() != null ) password.setText( prefs.getBoxPassword() );
        if( !enable.isSelected()) { passwordLabel.setEnabled(false); password.setEnabled(false); }
        c.gridx = 1; c.weightx = 1.0; c.fill = c.HORIZONTAL; c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(password, c);
        add(password);
    }

    /**
     * Each label's apply runs before its field is read, and a field's value is stored only if the
     * field is enabled; a disabled field, because the box is unticked or its label disallows it,
     * leaves its stored preference as it was.
     */
    public void apply() {
        enableLabel.apply();
        if( enable.isEnabled() ) {
            prefs.setBoxEnabled( enable.isSelected() );
        }
        hostLabel.apply();
        if( host.isEnabled() ) {
            prefs.setBoxHost( host.getText().trim() );
        }
        portLabel.apply();
        if( port.isEnabled() ) {
            String portText = port.getText().trim();
            // Blank input falls back to 8080; for example "  " trims to "" and 8080 is stored.
            if( portText.length() == 0 ) {
                prefs.setBoxPort( 8080 );
            } else {
                try {
                    prefs.setBoxPort( Integer.parseInt( portText ) );
                } catch( NumberFormatException e ) {
                    // Text such as "80a" only produces a message, leaving the stored port
                    // unchanged; the user and password settings below are still applied.
                    AppLogger.showMessage(WebtoolConstants.get("port.is.not.compound", portText), 0);
                }
            }
        }
        userLabel.apply();
        if( user.isEnabled() ) {
            prefs.setBoxUser( user.getText().trim() );
        }
        passwordLabel.apply();
        if( password.isEnabled() ) {
            // Leading and trailing spaces are trimmed from the password before it is stored.
            prefs.setBoxPassword( new String(password.getPassword()).trim() );
        }
    }

    public void lock() {
        setEnabled(false);
    }

    public void unlock() {
        setEnabled(true);
    }

    /**
     * With b false every label and field is disabled. With b true the chain is restored: the check
     * box by its label, each label by the tick, each field by the tick and its label's dependents
     * flag; for example, if the box is unticked, all four labels and fields stay disabled.
     */
    public void setEnabled(boolean b) {
        enableLabel.setEnabled(b);
        enable.setEnabled(b && enableLabel.areDependentsEnabled());

        hostLabel.setEnabled(b && enable.isSelected());
        host.setEnabled(b && enable.isSelected() && hostLabel.areDependentsEnabled());
        
        portLabel.setEnabled(b && enable.isSelected());
        port.setEnabled(b && enable.isSelected() && portLabel.areDependentsEnabled());
        
        userLabel.setEnabled(b && enable.isSelected());
        user.setEnabled(b && enable.isSelected() && userLabel.areDependentsEnabled());
        passwordLabel.setEnabled(b && enable.isSelected());
        password.setEnabled(b && enable.isSelected() && passwordLabel.areDependentsEnabled());
    }
}
