package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.BooleanSetting;
import com.ellelia.app.IntegerSetting;
import com.ellelia.app.LongSetting;
import com.ellelia.app.PreferenceSetting;
import com.ellelia.app.StringSetting;
import com.ellelia.gui.PopupUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/*
 * Status is centralized here. The locked and inherit statuses are
 * kept here. Note that this assumes a single Component correlates
 * to a single Setting.
 */
public class SettingStatus extends JLabel
{
  private static final String STR_UNLOCK = WebtoolConstants.get("unlock");
  private static final String STR_LOCK = WebtoolConstants.get("lock");
  private static final String STR_SET = WebtoolConstants.get("set");
  private static final String STR_INHERIT = WebtoolConstants.get("inherit");
  private static final String STR_TRUE = WebtoolConstants.get("true");
  private static final String STR_FALSE = WebtoolConstants.get("false");
  private static final String NL_INHERIT_LOCKED = "inherit-locked";
  private static final String NL_INHERIT = "inherit";
  private static final String NL_SET_LOCKED = "set-locked";
  private static final String NL_SET = "set";
  
  private static final String NL_UNKNOWN_SETTING = "Unknown setting: ";
  private static final String NL_UNKNOWN_COMPONENT = "Unknown component: ";
  
  protected PreferenceSetting setting;

  // used to determine if options have changed
  protected boolean oldInherit;
  /**
   * Snapshots taken at construction, so apply() writes only the flags the user actually changed.
   */
  protected boolean oldLocked;

  // current status
  protected boolean inherit;
  protected boolean locked;
  
  /**
   * Components whose enabled state and value follow the inherit status. Filled through
   * addDependentComponent.
   */
  protected Vector fields = new Vector();
  
  public SettingStatus(WebtoolPreferences prefs, PreferenceSetting setting)
  {
    initialize(prefs, setting);
  }
  
  public SettingStatus(WebtoolPreferences prefs, PreferenceSetting setting, String text)
  {
    super(text);
    
    initialize(prefs, setting);
  }
  
  private final void initialize(WebtoolPreferences prefs, PreferenceSetting setting)
  {
    this.setting = setting;

    oldInherit = setting.isInherit();
    inherit = setting.isInherit();

    oldLocked = setting.isLocked();
    locked = setting.isLocked();
    
    // Without groupware the label gets no icon and no popup. Status then never changes here, and
    // apply() writes nothing.
    if (prefs.showGroupware())
    {
      // The override below never changes the label of a setting the parent locked, so the label
      // is disabled here through the superclass, and its dependents follow it.
      if (!setting.allowSetStatus())
        super.setEnabled(false);
      
      // set icon
      setIcon(getAssociatedIcon());
      
      // setup listener
      addMouseListener(new MouseAdapter()
      {
        // The popup trigger is checked on both press and release, because platforms differ on
        // which event carries it.
        public void mouseReleased(MouseEvent e) 
        {
          if (isEnabled() && e.isPopupTrigger()) 
            doPopup(e);
        }
        public void mousePressed(MouseEvent e) 
        {
          if (isEnabled() && e.isPopupTrigger()) 
            doPopup(e);
        }
      });
    }
  }
  
  public void doPopup(MouseEvent e)
  {
    if (!setting.allowSetStatus())
      return;
    
    // Locking
    JPopupMenu menu = new JPopupMenu();
    // The item offers the opposite of the current lock state.
    JMenuItem item = new JMenuItem(locked ? STR_UNLOCK : STR_LOCK);
    item.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) 
      {
        // flip lock status
        locked = !locked;
        // set icon
        setIcon(getAssociatedIcon());
      }
    });
    menu.add(item);

    String label;
    // Setting
    if (inherit)
      label = STR_SET;
    else
      label = STR_INHERIT;

    // Display parent/child setting in context menu
    if (inherit)
    {
      // The label previews the value the fields will show after switching. Inheriting offers "set"
      // with the override value; setting offers "inherit" with the parent value. No suffix is
      // added when that value is null, empty or unchanged.
      String parent = getDisplayValue(false);
      String derived = getDisplayValue(true);
      
      if (derived != null && !StringUtil.equals(parent, derived))
        label = label + " (" + derived + ")";
    }
    else
    {
      String parent = getDisplayValue(false);
      String derived = getDisplayValue(true);
      
      if (parent != null && !StringUtil.equals(parent, derived))
        label = label + " (" + parent + ")";
    }
    item = new JMenuItem(label);
    item.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) 
      {
        // flip inherit status
        inherit = !inherit;
        // locked is meaningless when inheriting
        locked = false;

        // re-do all of the dependent fields to show the value
        // matching the new inherit status
        updateValues();

        // set icon
        setIcon(getAssociatedIcon());

        // set enabled/disabled status
        updateEnabled();
      }
    });

    // only allow user to "inherit" if there is a parent for this setting
    if (setting.getParent() != null)
      menu.add(item);
    
    PopupUtil.show(menu, e.getComponent(), e.getX(), e.getY());
  }

  Icon getAssociatedIcon()
  {
    if (inherit)
    {
      if (locked)
        return App.getAppIcon(NL_INHERIT_LOCKED);
      else
        return App.getAppIcon(NL_INHERIT);
    }
    else if (locked)
      return App.getAppIcon(NL_SET_LOCKED);
    else
      return App.getAppIcon(NL_SET);
  }
  
  /**
   * A dependent added while inheriting starts disabled. Its value is not refilled here.
   */
  public void addDependentComponent(Component c) 
  {
    fields.add(c);
    
    // if we are inheriting, disable the component
    if (inherit)
      c.setEnabled(false);
  }
  
  /**
   * Ignores the label's own enabled state. It is reached only from the popup, which needs the
   * label enabled.
   */
  void updateEnabled()
  {
    Iterator it = fields.iterator();
    while (it.hasNext())
    {
      Component c = (Component) it.next();
      c.setEnabled(!inherit);
    }
  }
  
  /**
   * The old values are not refreshed, so a second call writes the same changed flags again.
   */
  public void apply()
  {
    if (inherit != oldInherit)
      setting.setInherit(inherit);
    
    if (locked != oldLocked)
      setting.setLocked(locked);
  }
  
  /**
   * Fields show the override value while set and the parent value while inheriting. Unsupported
   * component/setting pairs are logged and left untouched.
   */
  protected void updateValues()
  {
    Iterator it = fields.iterator();  
    while (it.hasNext())
    {
      Object o = it.next();
      if (o instanceof JTextField)
      {
        if (setting instanceof StringSetting)
        {
          String val = ((StringSetting) setting).getValue(!inherit);
          ((JTextField) o).setText(val);
        }
        else if (setting instanceof IntegerSetting)
        {
          int val = ((IntegerSetting) setting).getValue(!inherit);
          ((JTextField) o).setText(Integer.toString(val));
        }
        else if (setting instanceof LongSetting)
        {
          long val = ((LongSetting) setting).getValue(!inherit);
          ((JTextField) o).setText(Long.toString(val));
        }
        else
          // does not support any other types
          AppLogger.firewall(NL_UNKNOWN_SETTING + setting.getClass().getName());
      }
      else if (o instanceof JCheckBox)
      {
        if (setting instanceof BooleanSetting)
        {
          boolean val = ((BooleanSetting) setting).getValue(!inherit);
          ((JCheckBox) o).setSelected(val);
        }
        else
          AppLogger.firewall(NL_UNKNOWN_SETTING + setting.getClass().getName());
      }
      else if (o instanceof JButton)
        // buttons have no value to update
        ;
      else
        AppLogger.firewall(NL_UNKNOWN_COMPONENT + o.getClass().getName());
    }
  }
  
  public boolean areDependentsEnabled()
  {
    // if enabled and not inheriting, then dependents are also enabled
    if (isEnabled() && !inherit)
      return true;
    else
      return false;
  }
  
  /**
   * The label changes only when allowSetStatus() holds. Dependents are enabled only if b is true,
   * the label ends up enabled, and it is not inheriting.
   */
  public void setEnabled(boolean b)
  {
    // only do this if we "allow" set status on this setting
    if (setting.allowSetStatus())
      super.setEnabled(b);
    
    Iterator it = fields.iterator();
    
    // decide if enabled, anded with current inherit status
    b = b && areDependentsEnabled();
    
    while (it.hasNext())
    {
      Component c = (Component) it.next();
      c.setEnabled(b);
    }
  }
  
  /**
   * override selects the value to read. Strings are trimmed and cut to 20 characters: a
   * 25-character value becomes its first 17 plus "...". Empty text and unknown setting types give
   * null.
   */
  protected String getDisplayValue(boolean override)
  {
    String text = null;
    if (setting instanceof StringSetting)
    {
      text = ((StringSetting) setting).getValue(override);
      if (text != null)
      {
        text = text.trim();
        if (text.length() > 20)
          text = text.substring(0, 17) + "...";
      }
    }
    else if (setting instanceof IntegerSetting)
      text = Integer.toString(((IntegerSetting) setting).getValue(override));
    else if (setting instanceof LongSetting)
      text = Long.toString(((LongSetting) setting).getValue(override));
    else if (setting instanceof BooleanSetting)
    {
      boolean b = ((BooleanSetting) setting).getValue(override);
      text = b ? STR_TRUE : STR_FALSE;
    }

    if (text != null && text.length() == 0)
      text = null;
    
    return text;
  }
}
