/*
 * Shows a set of proxy preferences in a grid of checkboxes and text fields and writes them back.
 * The constructor lays out the rows, makes the panel the listener of five checkboxes and calls
 * reset, which copies the stored values into the fields. Each toggle of those checkboxes, and each
 * call of setEnabled, runs updateEnabled, which decides which fields can be edited. Nothing
 * reaches the preferences until apply is called; apply copies every field back, whether it is
 * enabled or not. The hosts and ports arrays share the index order of PROTOCOLS.
 */
package webtool.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import webtool.app.ProxyPreferences;
import webtool.app.WebtoolConstants;

/**
 * Edits a set of proxy settings: the system proxy, an auto-configuration script, or hosts and ports
 * of HTTP, HTTPS and FTP proxies, with the proxy login and the hosts that go round the proxy.
 */
public class ProxyPanel extends JPanel implements ActionListener {
  private static final String STR_PROXY_SETTINGS = WebtoolConstants.get("proxy.settings");
  private static final String STR_USE_SYSTEM_PROXY = WebtoolConstants.get("use.system.proxy");
  private static final String STR_USE_PROXY = WebtoolConstants.get("use.proxy");
  private static final String STR_USE_AUTO_CONFIG = WebtoolConstants.get("use.proxy.auto.config");
  private static final String STR_SAME_SETTINGS = WebtoolConstants.get("use.same.proxy.settings");
  private static final String STR_AUTHENTICATION = WebtoolConstants.get("authentication");
  private static final String STR_USERNAME = WebtoolConstants.get("username");
  private static final String STR_PASSWORD = WebtoolConstants.get("password");
  private static final String STR_OVERRIDE = WebtoolConstants.get("proxy.override");
  private static final String STR_HOST = WebtoolConstants.get("host");
  private static final String STR_PORT = WebtoolConstants.get("port");
  /**
   * The order here fixes the indexes that reset, updateEnabled and apply use: 0 is HTTP, 1 HTTPS
   * and 2 FTP. Row 0 is also the row copied to the others when the same settings are used.
   */
  private static final String[] PROTOCOLS = { WebtoolConstants.get("http"), "HTTPS", WebtoolConstants.get("ftp") };

  private ProxyPreferences prefs;
  private JCheckBox systemProxy = new JCheckBox(STR_USE_SYSTEM_PROXY);
  private JCheckBox useProxy = new JCheckBox(STR_USE_PROXY);
  private JCheckBox autoConfig = new JCheckBox(STR_USE_AUTO_CONFIG);
  private JTextField autoConfigURL = new JTextField(30);
  private JCheckBox sameSettings = new JCheckBox(STR_SAME_SETTINGS);
  /**
   * Both arrays hold nulls until the constructor's loop fills them, so reset must not run before
   * that loop.
   */
  private JTextField[] hosts = new JTextField[PROTOCOLS.length];
  private JTextField[] ports = new JTextField[PROTOCOLS.length];
  private JCheckBox authentication = new JCheckBox(STR_AUTHENTICATION);
  private JTextField user = new JTextField(15);
  private JPasswordField password = new JPasswordField(15);
  private JTextField override = new JTextField(30);

  /**
   * @param prefs the settings shown and changed by apply
   * @param titled whether the panel has a titled border of its own
   */
  public ProxyPanel(ProxyPreferences prefs, boolean titled) {
    super(new GridBagLayout());
    this.prefs = prefs;
    if (titled) {
      setBorder(BorderFactory.createTitledBorder(STR_PROXY_SETTINGS));
    }
    // The grid has four columns: host label, host, port label, port. The auto-configuration row
    // puts its checkbox in column 0 and the URL field across columns 1 to 3. Full-width checkboxes
    // span all four columns, and row++ on the last cell of a row moves on to the next row.
    int row = 0;
    add(systemProxy, row++, 0, 4);
    add(useProxy, row++, 0, 4);
    add(autoConfig, row, 0, 1);
    add(autoConfigURL, row++, 1, 3);
    add(sameSettings, row++, 0, 4);
    for (int i = 0; i < PROTOCOLS.length; i++) {
      hosts[i] = new JTextField(20);
      ports[i] = new JTextField(5);
      add(new JLabel(PROTOCOLS[i] + " " + STR_HOST), row, 0, 1);
      add(hosts[i], row, 1, 1);
      add(new JLabel(STR_PORT), row, 2, 1);
      add(ports[i], row++, 3, 1);
    }
    add(authentication, row++, 0, 4);
    add(new JLabel(STR_USERNAME), row, 0, 1);
    add(user, row++, 1, 3);
    add(new JLabel(STR_PASSWORD), row, 0, 1);
    add(password, row++, 1, 3);
    add(new JLabel(STR_OVERRIDE), row, 0, 1);
    add(override, row++, 1, 3);

    // The listeners are added after the layout, and reset runs last. The fields therefore show the
    // stored values, and the right ones are enabled, before the panel is first displayed.
    systemProxy.addActionListener(this);
    useProxy.addActionListener(this);
    autoConfig.addActionListener(this);
    sameSettings.addActionListener(this);
    authentication.addActionListener(this);
    reset();
  }

  private void add(JComponent c, int row, int col, int width) {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = col;
    gc.gridy = row;
    gc.gridwidth = width;
    gc.anchor = GridBagConstraints.WEST;
    // Only text fields stretch across their cells. Labels and checkboxes keep their preferred
    // width and sit at the left.
    gc.fill = c instanceof JTextField ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
    gc.insets = new Insets(2, 4, 2, 4);
    add(c, gc);
  }

  /** Shows the settings of the preferences. */
  private void reset() {
    systemProxy.setSelected(prefs.getSystemProxy().getValue());
    useProxy.setSelected(prefs.getUseProxy().getValue());
    autoConfig.setSelected(prefs.getUseProxyAutoConfig().getValue());
    autoConfigURL.setText(prefs.getProxyAutoConfigURL().getValue());
    sameSettings.setSelected(prefs.getUseSameProxySettings().getValue());
    hosts[0].setText(prefs.getHttpProxyHost());
    ports[0].setText(prefs.getHttpProxyPort());
    hosts[1].setText(prefs.getHttpsProxyHost());
    ports[1].setText(prefs.getHttpsProxyPort());
    hosts[2].setText(prefs.getFtpProxyHost());
    ports[2].setText(prefs.getFtpProxyPort());
    authentication.setSelected(prefs.getUseProxyAuthentication().getValue());
    user.setText(prefs.getProxyUserId().getValue());
    password.setText(prefs.getProxyPasswd().getValue());
    override.setText(prefs.getProxyOverride().getValue());
    updateEnabled();
  }

  public void actionPerformed(ActionEvent e) {
    updateEnabled();
  }

  /**
   * Disabling a Swing container does not disable its children, so this override passes the panel's
   * state down through updateEnabled.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    updateEnabled();
  }

  /** Enables only the fields that count for the choices made. */
  private void updateEnabled() {
    // Each level depends on the one above it: the panel must be enabled, then system proxy
    // unchecked, then use proxy checked. The host rows also need auto-configuration unchecked. For
    // example, with use proxy and auto configuration both checked, the URL field and
    // authentication are on, but same settings, the host rows and override are off.
    boolean on = isEnabled();
    systemProxy.setEnabled(on);
    boolean manual = on && !systemProxy.isSelected();
    useProxy.setEnabled(manual);
    boolean proxy = manual && useProxy.isSelected();
    autoConfig.setEnabled(proxy);
    autoConfigURL.setEnabled(proxy && autoConfig.isSelected());
    boolean hostsOn = proxy && !autoConfig.isSelected();
    sameSettings.setEnabled(hostsOn);
    for (int i = 0; i < PROTOCOLS.length; i++) {
      // With same settings checked, only the HTTP row stays editable, since its values stand for
      // all three protocols.
      boolean own = hostsOn && (i == 0 || !sameSettings.isSelected());
      hosts[i].setEnabled(own);
      ports[i].setEnabled(own);
    }
    authentication.setEnabled(proxy);
    user.setEnabled(proxy && authentication.isSelected());
    password.setEnabled(proxy && authentication.isSelected());
    override.setEnabled(hostsOn);
  }

  /** Writes the settings shown into the preferences; with the same settings, all take the HTTP proxy. */
  public void apply() {
    prefs.setSystemProxy(systemProxy.isSelected());
    prefs.setUseProxy(useProxy.isSelected());
    prefs.setUseProxyAutoConfig(autoConfig.isSelected());
    prefs.setProxyAutoConfigURL(autoConfigURL.getText().trim());
    prefs.setUseSameProxySettings(sameSettings.isSelected());
    // With same settings checked, both indexes become 0, so the HTTPS and FTP preferences get the
    // HTTP host and port. For example, HTTP host proxy and port 8080 are then written three times.
    // Otherwise each protocol takes its own row.
    int https = sameSettings.isSelected() ? 0 : 1;
    int ftp = sameSettings.isSelected() ? 0 : 2;
    prefs.setHttpProxyHost(hosts[0].getText().trim());
    prefs.setHttpProxyPort(ports[0].getText().trim());
    prefs.setHttpsProxyHost(hosts[https].getText().trim());
    prefs.setHttpsProxyPort(ports[https].getText().trim());
    prefs.setFtpProxyHost(hosts[ftp].getText().trim());
    prefs.setFtpProxyPort(ports[ftp].getText().trim());
    prefs.setUseProxyAuthentication(authentication.isSelected());
    prefs.setProxyUserId(user.getText().trim());
    // Unlike the other text values, the password is not trimmed, so leading and trailing spaces
    // are kept.
    prefs.setProxyPasswd(new String(password.getPassword()));
    prefs.setProxyOverride(override.getText().trim());
  }

  public ProxyPreferences getPrefs() {
    return prefs;
  }
}
