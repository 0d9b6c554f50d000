package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

import webtool.app.SOAPConstantsInterface;

/**
 * Container that shows the configurations from WcfProperties in one ApplyableConfigurationPanel.
 */
public class WcfPropertiesControl extends JPanel implements
		SOAPConstantsInterface, Applyable, DataSourceChangedListener
{
  private ApplyableConfigurationPanel acp;

  public WcfPropertiesControl(WcfProperties properties, Branch parentBranch)
  {
    super(new BorderLayout());
    Vector configs = properties.getApplyableConfigurations();
    if (configs.size() > 0)
    {
      // acp stays null when there are no configurations, so each method checks it before use.
      acp = new ApplyableConfigurationPanel(configs, parentBranch);
      acp.setDividerLocation(100);
      add(acp);
    }
  }

  @Override
  public void apply()
  {
    if (acp != null)
    {
      acp.apply();
    }
  }

  /**
   * Enable/disable this panel
   * 
   * @param enable
   *          If <code>true</code> then this component will be enabled;
   *          otherwise it will be disabled.
   */
  @Override
  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    if (acp != null)
    {
      acp.setEnabled(enable);
    }
  }

  /**
   * Updates the column names for panel changing.
   */
  @Override
  public void updateColumnNames(ToolControlDataSourceUser user)
  {
    // Like the other methods, this checks that acp was created.
    if (acp != null)
    {
      acp.updateColumnNames(user);
    }
  }

  /**
   * Returns the control for the configuration with the given key, or an empty
   * panel if there are no configurations.
   */
  public Component getApplyableConfigurationControl(Object key)
  {
    // An empty placeholder is returned instead of null when nothing was built.
    if (acp == null)
      return new JPanel();
    return acp.getApplyableConfigurationControl(key);
  }

}
