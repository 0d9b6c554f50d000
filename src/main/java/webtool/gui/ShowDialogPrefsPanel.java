/*
 * Preferences panel under a titled border that can be greyed out. It holds a checkbox for showing
 * the welcome wizard at startup and, only when WebtoolApp.isMelriRix() is true, a checkbox for
 * running static analysis after scanning. The first checkbox starts from ShowDialogPreferences,
 * keyed by the wizard panel's class name, and the second from the misc preference provider; apply
 * writes each back to the same place. lock and unlock go through setEnabled.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

import webtool.app.ShowDialogPreferences;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.welcome.WelcomeWizardControlPanel;

public class ShowDialogPrefsPanel extends PreferencesPanel implements Lockable
{
  private static final String STR_SHOW_WELCOME_SCREEN_ON_STARTUP = WebtoolConstants.get("show.welcome.screen.on.startup", App.getAppName());
  private static final String STR_WIZARD_DIALOGS = WebtoolConstants.get("wizard.dialogs");  
  private static final String STR_RUN_STAT_ANAL = WebtoolConstants.get("run.stat.anal.after.scanning");
  
  private ShowDialogPreferences preferences;
  
  private DisableableTitledBorder showDialogBorder;
  private JCheckBox showWizardBox;
  private JCheckBox runStaticAnalysis;
  
  public ShowDialogPrefsPanel(ShowDialogPreferences preferences)
  {
    super(new GridBagLayout());
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    this.preferences = preferences;
    
    c.insets = new Insets(2, 2, 2, 2);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.NORTH;
    c.weightx = 1.0f;
    // With the NORTH anchor, weighty 1 lets the rows take the extra height while the checkboxes
    // stay at the top.
    c.weighty = 1.0f;
    c.gridwidth = GridBagConstraints.REMAINDER;
    
    showDialogBorder = new DisableableTitledBorder(null, STR_WIZARD_DIALOGS, TitledBorder.LEFT, TitledBorder.TOP);
    setBorder(showDialogBorder);
    
    // get the state of this flag stored in the preferences
    showWizardBox = new JCheckBox(STR_SHOW_WELCOME_SCREEN_ON_STARTUP, preferences.isShown(WelcomeWizardControlPanel.class.getName()));
    bag.setConstraints(showWizardBox, c);
    add(showWizardBox);
    
    // The second checkbox exists only in MelriRix and is null otherwise, so apply() and setEnabled
    // check for it.
    if (WebtoolApp.isMelriRix())
    {
      // gridx starts as RELATIVE (-1), so the increment makes it 0 and puts this checkbox in the
      // first column.
      c.gridx++;
      runStaticAnalysis = new JCheckBox(STR_RUN_STAT_ANAL);
      // Starts from the stored static-analysis flag, so apply writes it back unchanged unless the
      // user toggles it.
      runStaticAnalysis.setSelected(AppPreferenceProvider.getMiscPreferenceProvider().getRunStaticAnalysis());
      bag.setConstraints(runStaticAnalysis, c);
      add(runStaticAnalysis);
    }
  }
  
  public void apply()
  {
    // save whether we should hide this wizard or not
    preferences.setShown(WelcomeWizardControlPanel.class.getName(), showWizardBox.isSelected());
    
    if (runStaticAnalysis != null)
    {
      AppPreferenceProvider.getMiscPreferenceProvider().setRunStaticAnalysis(runStaticAnalysis.isSelected());
    }
  }
  
  public void lock()
  {
    setEnabled(false);
  }
  
  public void unlock()
  {
    setEnabled(true);
  }

  /**
   * Does not call the superclass; only the border title and the checkboxes that exist change
   * state.
   */
  public void setEnabled(boolean b)
  {
    // The border is given this panel together with the flag, so its title follows the enabled
    // state.
    showDialogBorder.setEnabled(this, b);
    showWizardBox.setEnabled(b);
    if (runStaticAnalysis != null)
      runStaticAnalysis.setEnabled(b);
  }
}
