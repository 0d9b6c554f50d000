package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import webtool.app.SOAPConstantsInterface;

/**
 * ProtocolPropertiesManager contains the branch/protocol properties for the
 * messaging service.  It caches properties as they are needed
 */
public class ProtocolPropertiesManager implements SOAPConstantsInterface {
  /**
   * Version byte written by writeExternal. readExternal accepts only this value, so a format
   * change needs a new case there.
   */
  private static final int VERSION = 1;

  /**
   * Transient, so it is not written out. readFrom has to set it before readExternal runs.
   */
  private transient Branch _parentBranch;
  /**
   * Holds one entry per protocol. writeExternal writes every entry, not just the selected
   * protocol's.
   */
  private HashMap<Protocol, ProtocolProperties> _cachedProtocolProperties 
                                                        = new HashMap<Protocol, ProtocolProperties>();
  private Protocol _selectedProtocol;

  /**
   * Creates a protocol properties manager without a parent branch
   */
  public ProtocolPropertiesManager()
  {}

  public ProtocolPropertiesManager(Branch parentBranch)
  {
    _parentBranch = parentBranch;
  }

  /**
   * Gets the selected protocol
   *
   * @return selected Protocol
   */
  public Protocol getSelectedProtocol()
  {
    return _selectedProtocol;
  }

  /**
   * Sets the selected protocol
   *
   * @param protocol   the selected protocol
   */
  public void setSelectedProtocol(Protocol protocol)
  {
    _selectedProtocol = protocol;
  }

  /**
   * Gets the properties of the selected protocol.  If none exist
   * yet create them and, if present, from the client
   *
   * @return protocol properties for the selected protocol
   */
  public ProtocolProperties getSelectedProtocolProperties()
  {
    return getProtocolProperties(_selectedProtocol);
  }

  /**
   * Gets the properties of a specified protocol.  If none exist
   * yet create them and, if present, from the client.
   * If the protocol is not supported, null is returned.
   *
   * @param protocol the protocol
   * @return protocol properties for the specified protocol.
   *         null if the protocol is not supported
   */
  public ProtocolProperties getProtocolProperties(Protocol protocol)
  {
    // An unsupported protocol is not cached, so every later call for it runs the factory
    // again.
    ProtocolProperties ret = _cachedProtocolProperties.get(protocol);
    if (ret == null) {
      ret = ProtocolPropertiesFactory.createProtocolProperties(_parentBranch, protocol);
      if (ret != null) {
        _cachedProtocolProperties.put(protocol, ret);
      }
    }
    return ret;
  }

  /**
   * Sets the protocol properties
   *
   * @param protocol protocol properties to set
   */
  public void setProtocolProperties(ProtocolProperties protocol)
  {
    if (protocol != null) {
      // The properties are reparented to this manager's branch, and any cached entry for the same
      // protocol is replaced.
      protocol.setParentBranch(_parentBranch);
      _cachedProtocolProperties.put(protocol.getProtocol(), protocol);
    }
  }

  /**
   * Reads this class in from the specified input
   */
  public static ProtocolPropertiesManager readFrom(SerializationInput in, Branch parentBranch)
    throws IOException, ClassNotFoundException
  {
    in.startClass();
    String cls = in.readClassName();
    try {
      // The concrete class is named in the stream and built through its public no-argument
      // constructor, so subclasses need one.
      ProtocolPropertiesManager ppm = (ProtocolPropertiesManager)Class.forName(cls).newInstance();
      // Set before readExternal so nested ProtocolProperties are read with this parent branch.
      ppm._parentBranch = parentBranch;
      ppm.readExternal(in);
      in.endClass();
      return ppm;
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Unconditionally writes this class to the specified output. 
   */
  public void writeOn(SerializationOutput out) throws IOException
  {
    // The order of start, class name, data and end must mirror readFrom.
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  /**
   * Writes this class to the specified output.
   *
   * @see SerializationOutput#writeByteVersion
   */
  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    // Requires a selected protocol. It is stored as its integer type and restored through
    // Protocol.toProtocol.
    out.writeInt(_selectedProtocol.getType(), "protocol");
    Collection<ProtocolProperties> values = _cachedProtocolProperties.values();
    // The count comes first so readExternal knows how many entries follow.
    out.writeInt(values.size(), "size");
    for (Iterator<ProtocolProperties> valuesItr = values.iterator(); valuesItr.hasNext();) {
      ProtocolProperties pp = valuesItr.next();
      pp.writeOn(out);
    }
  }

  /**
   *  Reads this classes specific data from the SerializationInput
   *
   * @see SerializationInput
   */
  protected void readExternal(SerializationInput in)
            throws IOException, ClassNotFoundException
  {
     int version = in.readByteVersion();
     switch (version) {
        case 1:
         int protocol = in.readInt("protocol");
         _selectedProtocol =  Protocol.toProtocol(protocol);
         int size = in.readInt("size");
         for (int i = 0; i < size; i++) {
           ProtocolProperties pp = ProtocolProperties.readFrom(in, _parentBranch);
           // Entries are keyed by their own protocol, so if a protocol appears twice in the stream
           // the last one wins.
           _cachedProtocolProperties.put(pp.getProtocol(), pp);
         }
         return;
     }
     throw new UnsupportedVersion(version);
  }
  
  /**
   * Creates the appropriate protocol properties based on the 
   * protocol type.
   */
  private static class ProtocolPropertiesFactory {
    /**
     * Returns null for any protocol not listed below, including null.
     */
    static ProtocolProperties createProtocolProperties(Branch branch, Protocol protocol) {
      ProtocolProperties ret = null;
      // Both HTTP versions share one class, and the protocol argument keeps them apart. The two
      // WCF protocols work the same way.
      if (protocol == Protocol.HTTP10) {
        ret = createHTTPProperties(branch, protocol);
      } else if (protocol == Protocol.HTTP11) {
        ret = createHTTPProperties(branch, protocol);
      } else if (protocol == Protocol.JMS) {
        ret =  new JNDIProperties(branch);
      } else if (protocol == Protocol.SONICMQ) {
        ret =  new SonicMQJNDIProperties(branch);
      } else if (protocol == Protocol.WEBSPHEREMQ) {
        ret =  new MQProperties(branch);
      } else if (protocol == Protocol.RMI) {
        ret =  new RMIProperties(branch);
      } else if (protocol == Protocol.SMTP) {
        ret =  new SMTPConnectionProperties(branch);
      } else if (protocol == Protocol.TIBCO) {
        ret =  new TIBCOProperties(branch);
      } else if (protocol == Protocol.NETWCFHTTP) {
        ret =  new WcfProperties(branch, protocol);
      } else if (protocol == Protocol.NETWCFTCP) {
        ret =  new WcfProperties(branch, protocol);
      } else if (protocol == Protocol.NONETRANSPORT) {
        ret =  new NoneTransportProperties(branch);
      } else if (protocol == Protocol.CUSTOMTRANSPORT) {
        ret =  new CustomTransportProperties(branch);
      } 
      return ret;
    }

    static HTTPProperties createHTTPProperties(Branch branch, Protocol protocol) {
      // If the branch lookup finds a MessagingClient, that client builds the HTTP properties.
      // Otherwise a plain HTTPProperties is used.
      MessagingClient messagingClient = (MessagingClient)BranchUtil.getBranch(branch, MessagingClient.class);
      HTTPProperties ret = null;      
      if (messagingClient != null) {
        ret = messagingClient.createHTTPProperties(branch, protocol);
      } else {
         ret = new HTTPProperties(branch, protocol);
      }
      return ret;
    }
  }
}
