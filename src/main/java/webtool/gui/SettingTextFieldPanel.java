/*
 * Text field panel whose label is a SettingStatus tied to one preference setting. The field and
 * the browse button, when there is one, are registered as the label's dependents, so they are
 * disabled while the setting inherits. applyStatus writes any changed inherit or lock status back
 * to the setting.
 */
package webtool.gui;

import com.ellelia.app.PreferenceSetting;
import com.ellelia.gui.TextFieldPanel;

import javax.swing.JLabel;

import webtool.app.WebtoolPreferences;

/**
 * A TextFieldPanel tied to a setting such that once an Inherit context menu is selected,
 * all dependent components are turned off
 */
public class SettingTextFieldPanel extends TextFieldPanel
{
  WebtoolPreferences prefs;
  PreferenceSetting setting;

  public SettingTextFieldPanel(WebtoolPreferences prefs, PreferenceSetting setting, String labelStr, String fieldText)
  {
    this(prefs, setting, labelStr, fieldText, null);
  }
  
  public SettingTextFieldPanel(WebtoolPreferences prefs, 
		PreferenceSetting setting, String labelStr, String fieldText, String browseTitle)
  {
    // These are assigned before initialize because createLabel, which builds the SettingStatus
    // that is cast below, reads them.
    this.prefs = prefs;
    this.setting = setting;
    
    initialize(labelStr, fieldText, browseTitle, false);

    ((SettingStatus) label).addDependentComponent(field);
    
    // The button can be null, so it is registered only when present.
    if (button != null)
      ((SettingStatus) label).addDependentComponent(button);
  }
  
  protected JLabel createLabel(String s)
  {
    return new SettingStatus(prefs, setting, s);
  }
  
  public void applyStatus()
  {
    ((SettingStatus) label).apply();
  }
}
