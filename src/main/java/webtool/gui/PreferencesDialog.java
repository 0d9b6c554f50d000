/*
 * Preferences dialog built from tab descriptors. intializeGUI wraps each TabDescriptor and shows
 * them in an ApplyableConfigurationPanel, and pack, getID, apply and dispose all use that panel,
 * so it must run first. While the dialog is open, the console is disabled. On OK, every
 * preferences panel is asked whether it may close, and then all panels are applied. External
 * preferences are exported through the WebBoxInterface feature. The last selected tab is kept in a
 * static field and reselected the next time the dialog is packed.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.help.HelpCallback;
import com.ellelia.help.HelpProvider;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import webtool.app.TabDescriptor;
import webtool.app.WebBoxInterface;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 *  GUI for Preferences.
 **/

public class PreferencesDialog extends OkCancelDialog implements HelpCallback {
  protected static final String STR_REFRESH = WebtoolConstants.get("refresh");
  protected static final String STR_SAVE = WebtoolConstants.get("save");
  /**
   * Set to the dialog under construction and cleared on OK or Cancel.
   */
  static PreferencesDialog currentDialog = null;
  /**
   * Key of the tab to select when the next dialog is packed; dispose stores the tab selected at
   * closing.
   */
  static Object defaultSelection = null;
  
  protected WebtoolConsole console;
  protected WebtoolPreferences prefs;
  protected JButton refresh = null;
  private String okText;
  private boolean groupware = false;
  private ApplyableConfigurationPanel acp;

  public PreferencesDialog (final WebtoolConsole console, 
      final WebtoolPreferences prefs) {
    super(getTitle(prefs));
    this.console = console;
    this.prefs = prefs;
    groupware = prefs.showGroupware();

    // External preferences are saved and exported rather than applied to the running application,
    // so the OK button reads Save.
    if (prefs.isExternal()) {
      okText = STR_SAVE;
    }
    else {
      okText = STR_OK;
    }
    addButtons();

    App.setHelp(getRootPane(), this);

    currentDialog = this;
    console.setEnabled(false);
    
    this.addWindowListener (new WindowAdapter ()
    {
      public void windowClosing (WindowEvent e)
      {
        console.setEnabled (true);
      }
    });
  }
  
  public static Object getDefaultSelection ()
  {
    return defaultSelection;
  }
  
  public static void setDefaultSelection (Object name)
  {
    defaultSelection = name;
  }
  
  public void pack ()
  {
    if (defaultSelection != null)
    {
      // The selection is queued on the Swing event thread instead of being made during packing.
      SwingUtilities.invokeLater (new Runnable ()
      {
        public void run ()
        {
          acp.setSelected (defaultSelection);
        }
      });
    }
    super.pack ();
  }

  public String getID() {
    String id = null;
    // The help id comes from the selected tab, looking inside a scroll pane for the real view;
    // tabs without help fall back to a page chosen by the application name.
    Object tab = acp.getSelectedControl();
    if (tab instanceof JScrollPane) {
      tab = ((JScrollPane) tab).getViewport().getView();
    }
    if (tab instanceof HelpProvider) {
      id = ((HelpProvider) tab).getHelp();
    }

    if (id == null) {
      if (StringUtil.equals(App.getAppName(), "SOAtest")) {
        id = "custom.htm";
      }
      else {
        id = "panelpre.htm";
      }
    }
    return id;
  }
  
  protected void addButtons() {
    okButton.setText(okText);
  }

  /**
   * Sets up the gui based on the tabs
   */
  public void intializeGUI (Iterator tabs)
  {
    Vector applyables = new Vector ();
    while (tabs.hasNext())
    {
      TabDescriptor descriptor = (TabDescriptor) tabs.next();
      ApplyableConfigurationDescriptor foo = new ApplyableConfigurationDescriptor (descriptor);
      applyables.add (foo);
    }

    acp = new ApplyableConfigurationPanel (applyables,
        null);

    acp.setEnabled (!WebtoolApp.getWebtoolAppPreferences().isReadOnly ());
    getContentPane().add(acp, BorderLayout.CENTER);
  }

  /**
   * apply the changes if all dialogs are happy with the proposed changes
   *
   * @return True if it applied false if not
   */
  protected boolean apply () {
    //first iterate to make sure that all parameter sets are okay with
    //the changes proposed
    Iterator it = acp.getConfigurationComponents ();
    // This first pass only checks: the first panel that refuses to close gets selected and nothing
    // is applied, so no panel is applied unless all of them agree.
    while (it.hasNext ())
    {
      Map.Entry entry = (Map.Entry) it.next ();
      Object key = entry.getKey ();
      Component component = (Component) entry.getValue ();

      if (component instanceof JScrollPane)
      {
        component = ((JScrollPane) component).getViewport().getView();
      }

      if (component instanceof PreferencesPanel)
      {
        PreferencesPanel panel = (PreferencesPanel) component;
        if (panel != null && !panel.isOkToClose ())
        {
          // if ACP ever implements a standard interface for selecting
          // control, change this.
          acp.setSelected (key);
          return false;
        }
      }
    }

    // Each panel applies its own changes; for non-external preferences the caches are invalidated
    // before reapplying, so the application reads the new values.
    acp.apply();

    if (!prefs.isExternal()) {
      WebtoolApp.getWebtoolApp().getWebtoolPreferences().invalidateCaches();
      WebtoolApp.getWebtoolApp().applyPreferences();
    }

    console.siteMayHaveChanged();
    
    return true;
  }

  protected void onOk() {
    // Re-enabled before apply, so the console stays enabled even when a panel refuses and the
    // dialog stays open.
    console.setEnabled(true);
    if (apply()) {
      currentDialog = null;
      setVisible(false);
      dispose();

      if (prefs.isExternal()) {
        WebBoxInterface boxInterface = (WebBoxInterface) App.getAppFeature(WebBoxInterface.class);
        if (boxInterface != null) {
          boxInterface.exportPreferences(prefs);
        }
      }
    }
  }
  
  public void dispose ()
  {
    super.dispose ();
    // Remembers the tab selected at closing so the next dialog opens on it through pack.
    defaultSelection = acp.getSelected ().getKey ();
  }

  protected void onCancel() {
    currentDialog = null;
    console.setEnabled(true);
    setVisible(false);
    dispose();
  }

  public void resetButtons() {
    if (refresh != null) {
      // Enabled only when the preferences have a parent; does nothing while refresh is null.
      refresh.setEnabled(prefs.getParent() != null);
    }
  }

  static String getTitle(WebtoolPreferences prefs) {
    // The title is the preferences name, plus ": " and the preferences-set name when present,
    // wrapped in the read-only message when read only; for example, name A with set B gives "A:
    // B".
    String title = prefs.getName();

    if (prefs.getPreferencesName() != null) {
      title += ": " + prefs.getPreferencesName();
    }

    if (prefs.isReadOnly()) {
      return WebtoolConstants.get("read.only.compound",title);
    }
    else {
      return title;
    }
  }

  protected void adjustSize() {
    setSize(770, 500);
  }
}
