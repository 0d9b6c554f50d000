/*
 * Edits the update preferences held by a WebtoolPreferences: the constructor pulls the
 * UpdatePreferences out, createComponents fills each widget from it and layoutComponents stacks
 * three titled sections (site, startup check, proxy) in one GridBag column. The proxy combo's
 * index is used directly as a UpdatePreferences proxy-profile constant, so index 0 means global
 * and 1 means separate, and the ProxyPanel is visible only for the separate profile. Nothing is
 * written back until apply is called, which copies the widget state into the same
 * UpdatePreferences object.
 */
package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.app.Preferences;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.gui.ProxyPanel;

/**
 * The panel for UpdatePreferences.
 *
 */

public class UpdatePrefsPanel extends PreferencesPanel implements Lockable {

  /** Description for using the global proxy profile settings. */
  private static final String STR_USE_GLOBAL_PROXY =
	WebtoolConstants.get("use.global.proxy.preferences");
  /** Description for using a separate proxy profile settings. */
  private static final String STR_USE_SEPARATE_PROXY =
	WebtoolConstants.get("use.separate.proxy.updates");

  /** The size of certain widgets. */
  private static final int SIZE = 15;

  //============ Instance variables ========================

  private UpdatePreferences prefs;

  // widgets
  private JTextField siteField;
  /**
   * Reflects and sets the check-on-startup flag of the preferences.
   */
  private JCheckBox notifyBox;
  private JLabel proxySelectorLabel;
  /**
   * Its entries are ordered so that the selected index equals PROXY_PROFILE_GLOBAL (0) or
   * PROXY_PROFILE_SEPARATE (1).
   */
  private JComboBox proxySelector;
  private ProxyPanel proxyPanel;

  /**
   * Construct a new panel using the preferences from the current
   * application instance.
   */
  public UpdatePrefsPanel() {
    this(App.getApp().getPreferences());
  }

  /**
   * Construct a new UpdatePreferences panel for the given WebtoolAppPreferences.
   * @param preferences The WebtoolAppPreferences.
   */
  public UpdatePrefsPanel(Preferences preferences) {
    super(new GridBagLayout());
    // With null preferences no widgets are created, so the panel stays empty and apply only logs.
    if (preferences == null) {
      AppLogger.firewall("Null preferences!");
    } else {
      // The cast requires a WebtoolPreferences; any other Preferences type throws a
      // ClassCastException here.
      prefs = ((WebtoolPreferences) preferences).getUpdatesPreferences();
      createComponents();
      layoutComponents();
    }
  }

  /**
   * Initialize components.
   */
  private void createComponents() {
    // getSiteUrl may return the default site with the beta suffix rather than the stored URL when
    // the product is a beta and FORCE_BETA is set.
    siteField = new JTextField(prefs.getSiteUrl(), SIZE);
    notifyBox = new JCheckBox(WebtoolConstants.get("check.updates.startup"),
                              prefs.isCheckOnStartup());
    proxySelectorLabel = new JLabel(WebtoolConstants.get("configuration.profile"));
    proxySelector = new JComboBox(new Object[] {
                                  STR_USE_GLOBAL_PROXY,
                                  STR_USE_SEPARATE_PROXY});
    proxySelector.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events are handled, so the DESELECTED event for the previous entry does
        // not toggle visibility twice.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          proxyPanel.setVisible(proxySelector.getSelectedIndex() == UpdatePreferences.PROXY_PROFILE_SEPARATE);
        }
      }
    });
    // For the global profile getProxyPrefs hands back a copy of the global proxy settings, so
    // edits made in this panel never reach the global settings. The panel must exist before the
    // next line, because selecting an index fires the listener, which dereferences proxyPanel.
    proxyPanel = new ProxyPanel(prefs.getProxyPrefs(), false);
    proxySelector.setSelectedIndex(prefs.getProxyProfile());
    // Set explicitly because selecting index 0 on a combo already at 0 fires no item event, so the
    // listener would not run for the global profile.
    proxyPanel.setVisible(proxySelector.getSelectedIndex() == UpdatePreferences.PROXY_PROFILE_SEPARATE);
  }

  /**
   * Layout widgets.
   */
  private void layoutComponents() {
    GridBagLayout gbl = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.insets.left    = 2;
    c.insets.right   = 2;
    c.insets.top     = 2;
    c.insets.bottom  = 2;

    c.anchor = GridBagConstraints.FIRST_LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;

    // The site field sits in CENTER of a BorderLayout so it stretches to the section's width.
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(new TitledBorder(WebtoolConstants.get("software.updates.site")));
    panel.add(siteField, BorderLayout.CENTER);
    SwingUtil.addComponent(this, panel, gbl, c, 0, 0, 0, 1);

    panel = new JPanel();
    panel.setBorder(new TitledBorder(WebtoolConstants.get("update.notifications")));
    panel.add(notifyBox);
    SwingUtil.addComponent(this, panel, gbl, c, 1, 0, 0, 1);

    panel = new JPanel(new BorderLayout());
    panel.setBorder(new TitledBorder(WebtoolConstants.get("proxy.settings")));
    // The selector sits above the proxy settings, which take the remaining space of the section.
    panel.add(getSelectorPanel(), BorderLayout.NORTH);
    panel.add(proxyPanel, BorderLayout.CENTER);
    SwingUtil.addComponent(this, panel, gbl, c, 2, 0, 0, 1);

    c.fill = GridBagConstraints.NONE;
  }

  /**
   * Return a panel with the profile selector and label.
   * @return The panel.
   */
  private JPanel getSelectorPanel() {
    GridBagLayout gbl = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();

    c.insets.left    = 2;
    c.insets.right   = 2;
    c.insets.top     = 2;
    c.insets.bottom  = 2;

    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;

    JPanel panel = new JPanel(gbl);

    SwingUtil.addComponent(panel, proxySelectorLabel, gbl, c, 0, 0, 1, 1);
    SwingUtil.addComponent(panel, proxySelector, gbl, c, 0, 1, 0, 1);

    return panel;
  }

  // Implementing Lockable
  /**
   * Lock by disabling all components.
   */
  public void lock() {
    setEnabled(false);
  }

  /**
   * Unlock by enabling all components.
   */
  public void unlock() {
    setEnabled(true);
  }

  /**
   * Enable the components in this panel.
   */
  public void setEnabled(boolean enabled) {
    // lock and unlock both route through here, so each widget is toggled along with the panel
    // itself.
    super.setEnabled(enabled);
    siteField.setEnabled(enabled);
    notifyBox.setEnabled(enabled);
    proxySelectorLabel.setEnabled(enabled);
    proxySelector.setEnabled(enabled);
    proxyPanel.setEnabled(enabled);
  }

  /**
   * Update the preferences.
   */
  public void apply() {
    if (prefs == null) {
      AppLogger.firewall("Cannot apply, null preferences!");
    } else {
      // Ignored by UpdatePreferences when the product is a beta and FORCE_BETA is true, so the
      // stored site stays unchanged in that case.
      prefs.setSiteUrl(siteField.getText());
      prefs.setCheckOnStartup(notifyBox.isSelected());
      // setProxyProfile logs and ignores anything outside 0..1, so an index of -1 (no selection)
      // leaves the stored profile as it was.
      prefs.setProxyProfile(proxySelector.getSelectedIndex());
      // In global mode the proxy panel's edits are dropped, because the profile reads the global
      // settings anyway.
      if (proxySelector.getSelectedIndex() == UpdatePreferences.PROXY_PROFILE_SEPARATE) {
        proxyPanel.apply();
        // The panel's preferences become the instance that UpdatePreferences keeps and serializes
        // for the separate profile.
        prefs.setProxyPreferences(proxyPanel.getPrefs());
      }
    }
  }

}
