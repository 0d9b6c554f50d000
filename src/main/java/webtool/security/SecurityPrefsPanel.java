/*
 * Builds a preferences panel for global HTTP authentication, the Kerberos realm and KDC,
 * server-certificate trust, the client keystore and the MQ SSL stores, seeding each widget from
 * the SecurityPreferences held by the given WebtoolPreferences. The constructor stacks the
 * sections in one GridBagLayout, reusing a single constraints object whose fields are changed
 * between adds. apply() writes the widgets back into those preferences, first through the keystore
 * and authentication sub-controls and then directly. lock, unlock and setEnabled switch every
 * control together, and the keystore panel stays disabled while its checkbox is clear.
 */
package webtool.security;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.FileInputControl;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import webtool.app.SecurityPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public final class SecurityPrefsPanel extends PreferencesPanel implements Lockable
{

  private static final String STR_TRUST_ALL_CERTIFICATES = WebtoolConstants.get("trust.all.certificates");
  private static final String STR_USE_DEFAULT_JAVA = WebtoolConstants.get("use.default.java.cacerts");
  private static final String STR_USE_CLIENT_KEYSTORE = WebtoolConstants.get("use.client.keystore");
  private static final String STR_GLOBAL_HTTP_AUTHENTICATION = WebtoolConstants.get("global.http.authentication");
  private static final String STR_KERBEROS_SETTINGS = WebtoolConstants.get("kerberos.settings");
  private static final String STR_KERBEROS_REALM = WebtoolConstants.get("kerberos.realm");
  private static final String STR_KDC_SERVER = WebtoolConstants.get("kdc.server");
  private static final String STR_CHECK_TICKET = WebtoolConstants.get("check.ticket");
  private static final String STR_MQ_SSL = WebtoolConstants.get("mq.ssl");
  private static final String STR_TRUST_STORE = WebtoolConstants.get("trust.store");
  private static final String STR_KEY_STORE = WebtoolConstants.get("key.store");
  private static final String STR_KEY_STORE_PASSWORD = WebtoolConstants.get("key.store.password");
  private static final String NL_SERVER_CERT = "Server Certificate";
  private static final String NL_CLIENT_KEYSTORE = "Client Keystore";
  
  /**
   * Column count for the realm and KDC text fields.
   */
  private static final int SIZE = 15;
  
  private DisableableTitledBorder sslBorder;
  private DisableableTitledBorder clientBorder;
  private DisableableTitledBorder kerberosBorder;
  private DisableableTitledBorder mqBorder;
  private JButton checkTicketButton;

  private JCheckBox trustAllCerts;
  private JCheckBox useJavaCacerts;
  private JCheckBox useClientKeystoreBox;

  private SecurityPreferences prefs;
  private KeyStorePanel ksp;
  private AuthenticationControl authControl;
  private JLabel realmLabel;
  private JLabel kdcLabel;
  private JLabel mqTrustLabel;
  private JLabel mqKeyLabel;
  private JLabel mqKeyPasswordLabel;
  private JTextField realmField;
  private JTextField kdcField;
  /**
   * Realm and KDC as they were when the panel was built; apply compares the edited values against
   * these, and nothing updates them afterwards.
   */
  private String oldRealm;
  private String oldKDC;
  private FileInputControl mqTrustControl;
  private FileInputControl mqKeyControl;
  private JPasswordField mqKeyPasswordField;
  
  /**
   * Set once the restart notice has been shown, so one panel instance shows it at most once.
   */
  private boolean hasShown = false;


/*- Construction -----------------------------------------------------------*/

  public SecurityPrefsPanel()
  {
    // Uses the application-wide preferences.
    this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
  }

  public SecurityPrefsPanel(WebtoolPreferences somePrefs)
  {
    super(new GridBagLayout());
    setBorder(new EmptyBorder(4, 4, 4, 4));

    prefs = somePrefs.getSecurityPreferences();
    this.oldRealm = prefs.getKerberosRealm();
    this.oldKDC = prefs.getKDCEndpoint();

    // The same layout object is also installed on kerberosPanel and clientPanel.
    // GridBagLayout.setConstraints stores a copy of c for each component, so later changes to c
    // affect only components registered after them.
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    Insets originalInsets = new Insets(2, 2, 2, 2);
    c.insets = originalInsets;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTH;
    // REMAINDER ends the row, so each top-level section sits on its own row.
    c.gridwidth = GridBagConstraints.REMAINDER;
    
    Authentication authentication = prefs.getAuthentication();
    this.authControl = new AuthenticationControl(authentication, null, STR_GLOBAL_HTTP_AUTHENTICATION, true, false);
    bag.setConstraints(authControl, c);
    add(authControl);
    
    JPanel kerberosPanel = new JPanel(bag);
    kerberosBorder = new DisableableTitledBorder(null, STR_KERBEROS_SETTINGS, TitledBorder.LEFT, TitledBorder.TOP);
    kerberosPanel.setBorder(kerberosBorder);
    
    realmLabel = new JLabel(STR_KERBEROS_REALM);
    c.weightx = 0;
    // RELATIVE makes the label the next-to-last cell and REMAINDER ends the row with the field;
    // weightx 0 against 1 gives all extra width to the field.
    c.gridwidth = GridBagConstraints.RELATIVE;
    bag.setConstraints(realmLabel, c);
    kerberosPanel.add(realmLabel);
    
    realmField = new JTextField(prefs.getKerberosRealm(), SIZE);
    c.weightx = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(realmField, c);
    kerberosPanel.add(realmField);
    
    kdcLabel = new JLabel(STR_KDC_SERVER);
    c.weightx = 0;
    c.gridwidth = GridBagConstraints.RELATIVE;
    bag.setConstraints(kdcLabel, c);
    kerberosPanel.add(kdcLabel);
    
    kdcField = new JTextField(prefs.getKDCEndpoint(), SIZE);
    c.weightx = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(kdcField, c);
    kerberosPanel.add(kdcField);
    
    checkTicketButton = new JButton(STR_CHECK_TICKET);
    checkTicketButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Shows whatever KerberosUtil.getLoginStatus() returns in an information dialog.
        AppLogger.showMessage(KerberosUtil.getLoginStatus(), JOptionPane.INFORMATION_MESSAGE);      
      }
    });
    c.weightx = 1.0;
    // NONE keeps the button at its natural width; fill goes back to HORIZONTAL before the section
    // itself is registered.
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(checkTicketButton, c);
    kerberosPanel.add(checkTicketButton);
    
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(kerberosPanel, c);
    add(kerberosPanel);
    
    JPanel sslPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    sslBorder = new DisableableTitledBorder(null,
      NL_SERVER_CERT,
      TitledBorder.LEFT,
      TitledBorder.TOP);
    sslPanel.setBorder(sslBorder);
    this.trustAllCerts = new JCheckBox(STR_TRUST_ALL_CERTIFICATES, prefs.getTrustAllCerts());
    // The two trust checkboxes exclude each other: selecting one clears the other, while both may
    // be clear. setSelected fires no ActionEvent, so the listeners don't trigger each other.
    trustAllCerts.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (trustAllCerts.isSelected()) {
            useJavaCacerts.setSelected(false);
          }
        }
      });
    sslPanel.add(trustAllCerts, BorderLayout.WEST);
    
    this.useJavaCacerts = new JCheckBox(STR_USE_DEFAULT_JAVA, prefs.getUseJavaCacerts());
    useJavaCacerts.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (useJavaCacerts.isSelected()) {
          trustAllCerts.setSelected(false);
        }
      }
    });
    sslPanel.add(useJavaCacerts, BorderLayout.EAST);
    
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(sslPanel, c);
    add(sslPanel);

    JPanel clientPanel = new JPanel(bag);
    clientBorder = new DisableableTitledBorder(null,
      NL_CLIENT_KEYSTORE,
      TitledBorder.LEFT,
      TitledBorder.TOP);
    clientPanel.setBorder(clientBorder);
    
    boolean useClientKeystore = prefs.getUseClientKeystore();
    useClientKeystoreBox = new JCheckBox(STR_USE_CLIENT_KEYSTORE, useClientKeystore);
    // Enables or disables the keystore editor to follow this checkbox.
    useClientKeystoreBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ksp.setEnabled(useClientKeystoreBox.isSelected());
      }
    });
    bag.setConstraints(useClientKeystoreBox, c);
    clientPanel.add(useClientKeystoreBox);

    // weighty is never reset after this, so ksp, clientPanel and mqPanel all take a share of spare
    // vertical space.
    c.weightx = 1.0;
    c.weighty = 1.0;
    KeyStoreData ksd = prefs.getKeyStoreData();
    ksp = new KeyStorePanel(ksd, false);
    // The editor's starting state matches the stored flag, the same rule the checkbox listener
    // keeps afterwards.
    ksp.setEnabled(useClientKeystore);
    bag.setConstraints(ksp, c);
    clientPanel.add(ksp);

    bag.setConstraints(clientPanel, c);
    add(clientPanel);
    
    JPanel mqPanel = getMQSSLPanel();
    bag.setConstraints(mqPanel, c);
    add(mqPanel);
  }

  /**
   * Builds three rows, each a label followed by its control, on a separate GridBagLayout; the
   * trailing numbers passed to SwingUtil.addComponent give each one its cell. Controls get weightx
   * 1 and labels 0, so the controls absorb extra width.
   */
  private JPanel getMQSSLPanel() {
    JPanel mqPanel = new JPanel(new GridBagLayout());
    mqBorder = new DisableableTitledBorder(STR_MQ_SSL);
    mqPanel.setBorder(mqBorder);
    
    GridBagLayout mqBag = (GridBagLayout) mqPanel.getLayout();
    GridBagConstraints mqc = new GridBagConstraints();
    mqc.fill = GridBagConstraints.HORIZONTAL;
    
    mqTrustLabel = new JLabel(STR_TRUST_STORE);
    // Both store controls write to prefs, passed as their Branch.
    mqTrustControl = createFileInputControl(prefs.getMQTrustStore(), prefs);
    
    mqKeyLabel = new JLabel(STR_KEY_STORE);
    mqKeyControl = createFileInputControl(prefs.getMQKeyStore(), prefs);
    
    mqKeyPasswordLabel = new JLabel(STR_KEY_STORE_PASSWORD);
    mqKeyPasswordField = new JPasswordField(prefs.getMQKeyStorePassword());
    // Gives the password field the preferred size of an empty JTextField.
    mqKeyPasswordField.setPreferredSize(new JTextField().getPreferredSize());
    
    SwingUtil.addComponent(mqPanel, mqTrustLabel, mqBag, mqc, 0, 0, 1, 1);
    
    mqc.weightx = 1.0;
    SwingUtil.addComponent(mqPanel, mqTrustControl, mqBag, mqc, 0, 1, 1, 1);
    
    mqc.weightx = 0.0;
    SwingUtil.addComponent(mqPanel, mqKeyLabel, mqBag, mqc, 1, 0, 1, 1);
    
    mqc.weightx = 1.0;
    SwingUtil.addComponent(mqPanel, mqKeyControl, mqBag, mqc, 1, 1, 1, 1);
    
    mqc.weightx = 0.0;
    // These edits change mqc's own Insets object, so only the password row, added after them, gets
    // the extra top and bottom spacing. The left inset of 6 reaches only the password field.
    mqc.insets.top = 5;
    mqc.insets.bottom = 5;
    SwingUtil.addComponent(mqPanel, mqKeyPasswordLabel, mqBag, mqc, 2, 0, 1, 1);
    
    mqc.weightx = 1.0;
    mqc.insets.left = 6;
    SwingUtil.addComponent(mqPanel, mqKeyPasswordField, mqBag, mqc, 2, 1, 1, 1);
    
    return mqPanel;
  }

  /*- Operations ----------------------------------------------------------------*/
  public void apply()
  {
    // The sub-controls write their own settings first; the checkbox, SSL, Kerberos and MQ values
    // follow.
    ksp.apply();
    authControl.apply();
    prefs.setUseClientKeystore(useClientKeystoreBox.isSelected());
    applySSLPreferences();
    
    prefs.setKerberosRealm(realmField.getText());
    prefs.setKDCEndpoint(kdcField.getText());

    // Kerberos changes only take effect after a restart; tell the user once
    if (!prefs.getKerberosRealm().equals(this.oldRealm) ||
        !prefs.getKDCEndpoint().equals(this.oldKDC))
    {
      // The comparison always uses the construction-time values. For example, changing the realm
      // shows the notice on the first apply, and later applies stay silent even if the value
      // changes again.
      if (!hasShown)
      {
        hasShown = true;
        // The message text comes from the needs.to.be.compound key, filled in with the
        // application's name.
        AppLogger.showMessage(WebtoolConstants.get("needs.to.be.compound", App.getApp().getName()), JOptionPane.INFORMATION_MESSAGE);
      }
    }
    
    // Each store is saved as the RelativeLocation built by its control.
    prefs.setMQTrustStore(mqTrustControl.createRelativeLocation());
    prefs.setMQKeyStore(mqKeyControl.createRelativeLocation());
    // getPassword returns a char array, which is turned into a String for the preferences setter.
    prefs.setMQKeyStorePassword(new String(mqKeyPasswordField.getPassword()));
  }

  /**
   * Wraps the SSL update in a Runnable that reads both checkboxes when it runs, not when apply is
   * called. If SSLUtil reports the SSL manager not loaded, the Runnable is handed to an
   * SSLWaitDialog with this panel; otherwise it runs at once.
   */
  private void applySSLPreferences() {
    Runnable r = new Runnable() {
      public void run() {
        prefs.setSSLPreferences(trustAllCerts.isSelected(), useJavaCacerts.isSelected());
      }
    };
    
    if (!SSLUtil.isSslManagerLoaded()) {
      new SSLWaitDialog(r, this);
    } else {
      r.run();
    }
  }

  /**
   * lock and unlock both go through setEnabled, so they affect exactly the same controls.
   */
  public void lock()
  {
    setEnabled(false);
  }

  public void unlock()
  {
    setEnabled(true);
  }
  
  /**
   * Enabling a Swing container does not reach its children, so every label, field, border and
   * sub-control is switched one by one here. The keystore editor is enabled only when both the
   * flag and its checkbox allow it, which keeps the rule from the constructor.
   */
  public void setEnabled(boolean enabled)
  {
    sslBorder.setEnabled(this, enabled);
    clientBorder.setEnabled(this, enabled);
    trustAllCerts.setEnabled(enabled);
    useJavaCacerts.setEnabled(enabled);
    useClientKeystoreBox.setEnabled(enabled);
    ksp.setEnabled(enabled && useClientKeystoreBox.isSelected());
    authControl.setEnabled(enabled);
    kerberosBorder.setEnabled(this, enabled);
    realmLabel.setEnabled(enabled);
    kdcLabel.setEnabled(enabled);
    realmField.setEnabled(enabled);
    kdcField.setEnabled(enabled);
    checkTicketButton.setEnabled(enabled);
    mqBorder.setEnabled(this, enabled);
    mqTrustLabel.setEnabled(enabled);
    mqTrustControl.setEnabled(enabled);
    mqKeyLabel.setEnabled(enabled);
    mqKeyControl.setEnabled(enabled);
    mqKeyPasswordLabel.setEnabled(enabled);
    mqKeyPasswordField.setEnabled(enabled);
  }
  /**
   * Returns an anonymous FileInputControl labelled from the browse3 key, whose chooser hook does
   * nothing and whose getTCMPath returns "keystores".
   */
  private FileInputControl createFileInputControl(RelativeLocation file, Branch branch)
  {
    return new FileInputControl(file, branch, WebtoolConstants.get("browse3"))
    {
      protected void configureChooser(BaseLocationChooser chooser)  {}
      protected String getTCMPath() { return "keystores"; }
    };
  }
}
