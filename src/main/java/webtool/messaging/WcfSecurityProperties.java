package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import webtool.data.MultiValue;

/**
 * Security properties of a WCF configuration, backed by a WcfProperties.
 */
public class WcfSecurityProperties implements ApplyableConfiguration
{

  /**
   * Name of this configuration.
   */
  private static final String NL_SECURITY = "Security";

  private WcfProperties properties;

  /**
   * Keeps a reference and no copy. Every getter hands out the live MultiValue of this
   * WcfProperties, so edits through the security control change it directly.
   */
  public WcfSecurityProperties(WcfProperties properties)
  {
    this.properties = properties;
  }

  /**
   * This configuration has no nested configurations. Callers receive null, not an empty vector.
   */
  public Vector getApplyableConfigurations()
  {
    return null;
  }

  /**
   * @return The key to identify the panel.
   */
  @Override
  public Object getKey()
  {
    // The key is the display name, so a lookup by key uses "Security".
    return getName();
  }

  /**
   * @return the name of this panel
   */
  public String getName()
  {
    return NL_SECURITY;
  }

  /**
   * Creates a new control for this configuration.
   * 
   * @param parent
   *          the parent branch for this configuration's control
   * @return a new control that is associated with this configuration
   */
  public Component createControl(Branch parent)
  {
    return new WcfSecurityPropertiesControl(this, parent);
  }

  public MultiValue getBasicUserName()
  {
    return properties.getBasicUserName();
  }

  public MultiValue getBasicPassword()
  {
    return properties.getBasicPassword();
  }

  public MultiValue getHttpDigestUserName()
  {
    return properties.getHttpDigestUserName();
  }

  public MultiValue getHttpDigestPassword()
  {
    return properties.getHttpDigestPassword();
  }

  public MultiValue getHttpDigestDomain()
  {
    return properties.getHttpDigestDomain();
  }

  public MultiValue getWindowsUserName()
  {
    return properties.getWindowsUserName();
  }

  public MultiValue getWindowsPassword()
  {
    return properties.getWindowsPassword();
  }

  public MultiValue getWindowsDomain()
  {
    return properties.getWindowsDomain();
  }

  public MultiValue getPeerMeshPassword()
  {
    return properties.getPeerMeshPassword();
  }

  /**
   * The backing WcfProperties is returned as the unit to serialize. The security values are
   * therefore saved by its writeExternal, not by this class.
   */
  public List<ParasoftExternalizable> getExternalizables()
  {
    List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
    list.add(properties);
    return list;
  }

}
