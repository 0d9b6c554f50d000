/*
 * Shows two URL, user name and password editors, filled from the application's
 * RegistryPreferences, and apply writes the edited values back into that object. lock and unlock
 * both go through setEnabled, which also passes the state to the two editors. If the given
 * preferences are null, the constructor logs and returns without building the editors.
 */
package webtool.app.soaregistry;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;
import webtool.gui.GUIConstants;
import webtool.gui.URLWithAuthenticationPanel;

public class RegistryPrefsPanel extends PreferencesPanel implements Lockable {

  //instance vars
  private RegistryPreferences prefs;
  private URLWithAuthenticationPanel ccPanel;
  private URLWithAuthenticationPanel alerPanel;

  public RegistryPrefsPanel() {
    this(WebtoolApp.getWebtoolAppPreferences());
  }

  public RegistryPrefsPanel(WebtoolPreferences app) {
    super(new GridBagLayout());
    if (app == null) {
      AppLogger.firewall("Null preferences");
      return;
    }
    prefs = app.getRegistryPreferences();
    ccPanel = new URLWithAuthenticationPanel(prefs.getCentraSiteUrl(),
                                             prefs.getCentraSiteUsername(),
                                             prefs.getCentraSitePassword());
    ccPanel.setBorder(new TitledBorder(GUIConstants.get("centrasite.plugin")));
    alerPanel = new URLWithAuthenticationPanel(prefs.getALERUrl(),
                                               prefs.getALERUsername(),
                                               prefs.getALERPassword());
    alerPanel.setBorder(new TitledBorder(GUIConstants.get("bea.aler")));

    // Arrange the components
    GridBagLayout bag = (GridBagLayout) this.getLayout();
    GridBagConstraints c = new GridBagConstraints();

    // Common settings

    c.insets.left = c.insets.right = 2;
    c.insets.top = c.insets.bottom = 2;
    c.anchor = c.WEST;
    c.fill = c.HORIZONTAL;
    c.weightx = c.weighty = 1.0;
    // REMAINDER makes each editor end its row, so ccPanel sits on row 0 and alerPanel on row 1.
    // HORIZONTAL fill with weight 1.0 stretches both across the panel.
    c.gridwidth = c.REMAINDER;

    // Add components

    int row = 0;
    SwingUtil.addComponent(this, ccPanel, bag, c, row, 0, 1, 1);
    SwingUtil.addComponent(this, alerPanel, bag, c, ++row, 0, 1, 1);

    // This call comes after both editors exist, because setEnabled forwards the state to ccPanel
    // and alerPanel.
    setEnabled(true);
  }

  public void lock() {
    setEnabled(false);
  }

  public void unlock() {
    setEnabled(true);
  }

  public void setEnabled(boolean enable) {
    super.setEnabled(enable);
    ccPanel.setEnabled(enable);
    alerPanel.setEnabled(enable);
  }

  /**
   * Only the six connection values are written here, and the send-results flag is left unchanged.
   * The values pass through the setters, so a null from an editor is stored as an empty string.
   */
  public void apply() {
    prefs.setCentraSiteUrl(ccPanel.getUrl());
    prefs.setCentraSiteUsername(ccPanel.getUsername());
    prefs.setCentraSitePassword(ccPanel.getPassword());
    prefs.setALERUrl(alerPanel.getUrl());
    prefs.setALERUsername(alerPanel.getUsername());
    prefs.setALERPassword(alerPanel.getPassword());
  }


}
