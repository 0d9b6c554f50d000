/*
 * Exposes the service configuration file of a WcfProperties object as a named, editable
 * configuration with its own control. It keeps no state of its own, so reads and writes go
 * straight to the wrapped properties.
 */
package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelativeLocation;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

public class WcfConfigurationFileProperties
          implements ApplyableConfiguration
{
  private static final String NL_CONFIGURATION_FILE = "Configuration File";

  private WcfProperties properties;

  public WcfConfigurationFileProperties(WcfProperties properties)
  {
    this.properties = properties;
  }

  public Vector getApplyableConfigurations()
  {
    // No nested configurations; callers get null, not an empty Vector.
    return null;
  }

  public Object getKey()
  {
    // The key is the display name, so lookups by key use the configuration file label.
    return getName();
  }

  public String getName()
  {
    return NL_CONFIGURATION_FILE;
  }

  public Component createControl(Branch parent)
  {
    return new WcfConfigurationFilePropertiesControl(this, parent);
  }

  public RelativeLocation getServiceConfigFile()
  {
    return properties.getServiceConfigFile();
  }

  public void setServiceConfigFile(RelativeLocation serviceConfigFile)
  {
    properties.setServiceConfigFile(serviceConfigFile);
  }

  public List<ParasoftExternalizable> getExternalizables()
  {
    // The wrapped WcfProperties is the only externalizable listed, since this adapter holds
    // nothing else to save.
    List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
    list.add(properties);
    return list;
  }
}
