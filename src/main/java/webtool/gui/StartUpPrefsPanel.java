/*
 * Preferences page for start-up behaviour: a checkbox chooses whether the stub server starts when
 * the application starts, followed by a nested panel of show-dialog preferences. Both controls are
 * seeded from the MiscPreferences object at construction and written back only when apply runs.
 * Lock and unlock go through setEnabled, which toggles the titled border, the checkbox and the
 * nested panel together.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import webtool.app.MiscPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public class StartUpPrefsPanel extends PreferencesPanel implements Lockable 
{
  // Constants.
  private static final String STR_STUB_SERVER_SETTINGS = WebtoolConstants.get("stub.server.settings");

  // Instance Attributes.
  private WebtoolPreferences prefs;
  private ShowDialogPrefsPanel showDialogPanel;
  private DisableableTitledBorder tomcatBorder;
  private JCheckBox tomcatOnBox;

  // Constructor. 
  public StartUpPrefsPanel ()
  {
    this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
  }

  public StartUpPrefsPanel (WebtoolPreferences prefs)
  {
    super(new GridBagLayout());
    this.prefs = prefs;
    setBorder(new EmptyBorder(4,4,4,4));  

    MiscPreferences misc = prefs.getMiscPreferences();

    // Layout
    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    Insets i = new Insets(2,2,2,2);

    constraints.weighty = 0.0D;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTH;
    constraints.weightx = 1.0D;
    // REMAINDER with horizontal fill puts each added component on its own full-width row, and zero
    // vertical weight keeps the rows at their preferred heights.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.insets = i;

    JPanel tomcatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    tomcatBorder = new DisableableTitledBorder(null,STR_STUB_SERVER_SETTINGS,TitledBorder.LEFT,TitledBorder.TOP);
    tomcatPanel.setBorder(tomcatBorder);
    String  appName = App.getAppName();
    // A null application name is replaced by an empty string before it is fed into the checkbox
    // text.
    if (appName == null) {
    	appName = "";
    }
    Object []   messageArgs = { appName };
    String startTomcat = WebtoolConstants.get("start.stub.server.on.start.up", messageArgs);

    // The checkbox starts checked or unchecked according to the stored default.
    tomcatOnBox = new JCheckBox(startTomcat,misc.getDefaultTomcatOn());
    tomcatPanel.add(tomcatOnBox);
    bag.setConstraints(tomcatPanel,constraints);
    add(tomcatPanel);

    showDialogPanel = new ShowDialogPrefsPanel(misc.getShowDialogPreferences());
    bag.setConstraints(showDialogPanel,constraints);
    add(showDialogPanel);
  }

  // Lockable interface.
  public void lock()
  {
    setEnabled(false);
  }

  public void unlock()
  {
    setEnabled(true);
  }

  public void setEnabled (boolean enabled)
  {
    if (tomcatBorder != null)
      tomcatBorder.setEnabled(this,enabled);

    if (tomcatOnBox != null)
      tomcatOnBox.setEnabled(enabled);

    showDialogPanel.setEnabled(enabled);
  }

  // Methods: PreferencesPanel.
  public void apply ()
  {
    MiscPreferences misc = prefs.getMiscPreferences();

    // When there is no checkbox, false is stored; the nested panel then applies its own settings.
    misc.setDefaultTomcatOn((tomcatOnBox != null)?tomcatOnBox.isSelected():false);

    showDialogPanel.apply();
  }
}
