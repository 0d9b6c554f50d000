/*
 * Holds the custom transport configurations, which one is selected, and the transport instance
 * created from the selected one. loadConfigs fetches the configurations and copies settings over
 * from the previous list. loadTransport instantiates the selected configuration's class by name,
 * so changing the selection or reading saved state both end in a new transport. Serialization
 * writes the selected index and every configuration; reading matches saved configurations against
 * the current ones by equality and copies settings onto the matches.
 */
package webtool.messaging;

import com.ellelia.api.Application;
import com.ellelia.api.transport.CustomTransportConfiguration;
import com.ellelia.api.transport.ICustomTransport;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.scripting.AbstractCustomConfiguration;
import com.ellelia.scripting.CustomConfigurationProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CustomTransportProperties extends ProtocolProperties
{
  /**
   * Version byte written first by writeExternal; readExternal accepts only 1 and throws
   * UnsupportedVersion for anything else.
   */
  private static final int VERSION = 1;

  private List<CustomTransportConfiguration> _configs = new LinkedList<CustomTransportConfiguration>();
  /**
   * -1 means nothing chosen; loadTransport rewrites any out-of-range value to 0 when
   * configurations exist.
   */
  private int _selectedConfigIndex = -1;
  private ICustomTransport _transport = null;

  public CustomTransportProperties()
  {
    // No transport is created here, so getTransport stays null and isReady false until
    // setSelectedConfigIndex or readExternal runs loadTransport.
    super(null);
    loadConfigs();
  }

  public CustomTransportProperties(Branch parentBranch)
  {
    super(parentBranch);

    loadConfigs();
    loadTransport();
  }

  public void loadConfigs()
  {
    // On the first call from a constructor this is the empty initial list, so the early return
    // below applies and nothing is copied.
    List<CustomTransportConfiguration> oldConfigs = _configs;

    //get list of known extensions
    _configs = CustomConfigurationProvider.getExtensionConfigurations(1);
    //either a new instance of CustomTransportProperties
    if (oldConfigs == null || oldConfigs.size() == 0)
    {
      return;
    }
    //or reloading of configs because in custom transport options dropdown
    //we might be pointing to duplicate transport which doesn't have target server config
    //but oldConfigs do in which case we need to make sure new configs have most up-to date 
    //settings
    else
    {
      for (CustomTransportConfiguration config : _configs)
      {
        // indexOf relies on the configurations' equals, so a fetched configuration equal to an old
        // one receives the old settings through attemptSet; fetched ones with no old match keep
        // their own settings.
        int i = oldConfigs.indexOf(config);
        if (i > -1)
        {
          CustomTransportConfiguration oldConfig = oldConfigs.get(i);
          config.attemptSet(oldConfig);
        }
      }
    }
  }

  public void loadTransport()
  {
    if (_configs.size() > 0)
    {
      ClassLoader classLoader = AppPreferenceProvider.getSystemPropertiesPreferenceProvider().getClassLoader();
      // The field itself is rewritten, e.g. -1 or 5 with three configurations becomes 0, so
      // getSelectedConfigIndex afterwards reports 0.
      if (_selectedConfigIndex < 0 || _selectedConfigIndex >= _configs.size())
         _selectedConfigIndex = 0;

      CustomTransportConfiguration config = _configs.get(_selectedConfigIndex);
      // When the configuration is not ready or instantiation fails, _transport is left null.
      _transport = null;
      if (config.isReady())
      {
        try
        {
          // The class is loaded and initialized through the system-properties class loader and
          // built with its no-argument constructor; each failure is shown to the user and logged
          // rather than thrown.
          _transport = (ICustomTransport) Class.forName(config.getClassName(), true, classLoader).newInstance();
        } 
        catch (InstantiationException e) 
        {
          Application.showMessage(MessagingConstants.get("failed.to.initialize.extension", new Object[] { config.getClassName(), e.getMessage() }));
          Logger.getLogger().debugTrace(e);
        }
        catch (IllegalAccessException e) 
        {
          Application.showMessage(MessagingConstants.get("failed.to.initialize.extension", new Object[] { config.getClassName(), e.getMessage() }));
          Logger.getLogger().debugTrace(e);
        }
        catch (ClassNotFoundException e) 
        {
          Application.showMessage(MessagingConstants.get("failed.to.initialize.extension", new Object[] { config.getClassName(), e.getMessage() }));
          Logger.getLogger().debugTrace(e);
        }
      } 
    }
  }

  public CustomTransportConfiguration getSelectedConfig()
  {
    // Unlike loadTransport this leaves the stored index untouched and only falls back to the first
    // configuration for the result.
    if (_selectedConfigIndex >= 0 && _selectedConfigIndex < _configs.size())
      return _configs.get(_selectedConfigIndex);
    else if (_configs.size() > 0)
       return _configs.get(0);
    else
       return null;
  }

  public int getSelectedConfigIndex()
  {
    return _selectedConfigIndex;
  }

  public void setSelectedConfigIndex(int index)
  {
    _selectedConfigIndex = index;
    loadTransport();
  }

  public List<CustomTransportConfiguration> getConfigs()
  {
    return _configs;
  }

  public ICustomTransport getTransport()
  {
    return _transport;
  }

  public boolean isReady()
  {
    // Readiness needs both a non-negative index and a created transport; a configuration that was
    // not ready never got a transport, so it fails here too.
    if (_selectedConfigIndex > -1 && _transport != null)
      return true;
    
    return false;
  }

  public boolean isUsingDataSource(Set<String> columns)
  {
    return false;
  }

  public void writeXML(Writer out) throws IOException
  {
    out.write("<Configuration");
    out.write("/>");
  }

  public void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    switch (version)
    {
      case 1:
        // The saved index is a position in the saved list, not in _configs; it is kept raw here
        // and remapped below when its configuration is found.
        int savedIndex = in.readInt("selected", -1);
        _selectedConfigIndex = savedIndex;
        boolean matched = false;
        int size = in.readInt("numberCustomTransports");
        for (int i=0; i<size; i++)
        {
          AbstractCustomConfiguration config = 
            AbstractCustomConfiguration.readFrom(in, _parentBranch);
          int index = _configs.indexOf(config);
          if (index > -1)
          {
            AbstractCustomConfiguration existing = (AbstractCustomConfiguration)
              _configs.get(index);
            existing.attemptSet(config);
            // A saved -1 selects the first saved configuration still known; otherwise only the one
            // at the saved position i does. E.g. saved index 2 whose configuration now sits at
            // position 0 gives _selectedConfigIndex 0. With no match the raw saved value stays and
            // loadTransport clamps it if out of range.
            if (!matched && (savedIndex == i || savedIndex == -1))
            {
               _selectedConfigIndex = index;
               matched = true;
            }
          }
          else
          {
            // Saved configurations not among the current ones are reported and dropped; they are
            // never added to _configs.
            String message = MessagingConstants.get("transport.extension.unavailable", 
                                                    new Object[] { config.getName(), config.getClassName() });
            Application.showMessage(message);
          }
        }
        loadTransport();
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  public void writeExternal(SerializationOutput out)
    throws IOException
  {
    // Write order must mirror readExternal: version byte, selected index, count, then each
    // configuration.
    out.writeByteVersion(VERSION);

    out.writeInt(_selectedConfigIndex, "selected", -1);
    out.writeInt(_configs.size(), "numberCustomTransports");
    for (AbstractCustomConfiguration config : _configs)
    {
      config.writeOn(out);
    }
  }

  public Protocol getProtocol()
  {
    return Protocol.CUSTOMTRANSPORT;
  }
  
}
