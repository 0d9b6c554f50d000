package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import webtool.data.NameValuePair;

/**
 * RMI properties
 *
 */
public class RMIProperties extends ProtocolProperties implements ReadyProvider
{
  /**
   * Only version 1 is read. A format change needs a new case in readExternal.
   */
  private static final int VERSION              = 1;
  private static final String  NL_HOST        = "Host";
  private static final String  NL_PORT        = "Port";
  private static final String  NL_BINDING     = "Binding";
  private static final String  NL_REMOTE_INTERFACE     = "Remote Interface";
  private static final String  NL_METHOD_NAME     = "Method Name";

  private static final String  NL_HOST_ATTR        = "host";
  private static final String  NL_PORT_ATTR        = "port";
  private static final String  NL_BINDING_ATTR     = "binding";
  private static final String  NL_REMOTE_INTERFACE_ATTR     = "remoteInterface";
  private static final String  NL_METHOD_NAME_ATTR     = "methodName";
  
  /**
   * Each pair starts non-null, and the setters ignore null, keeping the current pair.
   */
  private NameValuePair hostName        = new NameValuePair(NL_HOST, NL_HOST);
  private NameValuePair portNumber      = new NameValuePair(NL_PORT, NL_PORT);
  private NameValuePair bindingName     = new NameValuePair(NL_BINDING, NL_BINDING);
  private NameValuePair remoteInterface = new NameValuePair(NL_REMOTE_INTERFACE, NL_REMOTE_INTERFACE);
  private NameValuePair methodName      = new NameValuePair(NL_METHOD_NAME, NL_METHOD_NAME);

  /**
   * Creates an RMIProperties with default values and no parent
   */
  public RMIProperties()
  {
  }

  /**
   * Creates an RMIProperties with the specified parent
   *
   * @param parent the parent
   */
  public RMIProperties(Branch parent)
  {
    super(parent);
  }  
  
  /**
   * Gets the host name
   */
  public NameValuePair getHostName()
  {
    return hostName;
  }

  /**
   * Sets the host name
   *
   * @param pair the host name
   */
  public void setHostName(NameValuePair pair)
  {
    if (pair != null) {
      hostName = pair;
    }
  }
    
  /**
   * Gets the port number
   */
  public NameValuePair getPortNumber()
  {
    return portNumber;
  }

  /**
   * Sets the port number
   *
   * @param pair the port number
   */
  public void setPortNumber(NameValuePair pair)
  {
    if (pair != null) {
      portNumber = pair;
    }
  }

  /**
   * Gets the binding name
   */
  public NameValuePair getBindingName()
  {
    return bindingName;
  }

  /**
   * Sets the binding name
   *
   * @param pair  the binding name
   */
  public void setBindingName(NameValuePair pair)
  {
    if (pair != null) {
      bindingName = pair;
    }
  }

  /**
   * Gets the remote interface
   */
  public NameValuePair getRemoteInterface()
  {
    return remoteInterface;
  }

  /**
   * Sets the remote interface
   *
   * @param pair       the remote interface
   */
  public void setRemoteInteface(NameValuePair pair)
  {
    if (pair != null) {
      remoteInterface = pair;
    }
  }
 
  /**
   * Gets the method name
   */
  public NameValuePair getMethodName()
  {
    return methodName;
  }

  /**
   * Sets the method name
   *
   * @param pair      the method name
   */
  public void setMethodName(NameValuePair pair)
  {
    if (pair != null) {
      methodName = pair;
    }
  }

  /**
   * Determines if any of the values are using data sources
   *
   * @param columns    a set of columns to check usage against
   * @return true if a data source was found
   */
  public boolean isUsingDataSource(Set columns)
  {
    // Returns true as soon as any one pair uses a column from the set.
    if (hostName.isUsingDataSource(columns) || portNumber.isUsingDataSource(columns) ||
        bindingName.isUsingDataSource(columns) || remoteInterface.isUsingDataSource(columns) ||
        methodName.isUsingDataSource(columns)) {
      return true;
    }

    return false;
  }

  /**
   * Returns true if all the name value pairs are ready
   */
  public boolean isReady()
  {
    // All five pairs must be ready. A single unready pair makes the whole set unready.
    if (hostName.isReady() && portNumber.isReady() && bindingName.isReady() && remoteInterface.isReady() && methodName.isReady()) {
      return true;
    }
    return false;
  }

  /**
   * Reads this class in from the specified input
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    switch (version) 	{
    case 1: 
      // The read order must match writeExternal: host, port, binding, remote interface, method
      // name.
      hostName   = NameValuePair.readFrom(in, this);
      portNumber = NameValuePair.readFrom(in, this);
      bindingName = NameValuePair.readFrom(in, this);
      remoteInterface = NameValuePair.readFrom(in, this);
      methodName = NameValuePair.readFrom(in, this);
      return;
    default:
    	throw new UnsupportedVersion(version);      
    }
  }

  /**
   * Writes this class to the specified output
   */
  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);

    hostName.writeOn(out);
    portNumber.writeOn(out);
    bindingName.writeOn(out);
    remoteInterface.writeOn(out);
    methodName.writeOn(out);
  }

  /**
   * Writes the XML configuration element defining this class
   *
   * @param out       the output stream
   */
  public void writeXML(Writer out) throws IOException
  {
    // Writes one self-closing element built from the stubbed values. The attribute names are the
    // *_ATTR constants, not the display labels.
    out.write("<Configuration");
    out.write(XMLUtil.getAttribute(NL_HOST_ATTR, hostName.getStubbedValue()));
    out.write(XMLUtil.getAttribute(NL_PORT_ATTR, portNumber.getStubbedValue()));
    out.write(XMLUtil.getAttribute(NL_BINDING_ATTR, bindingName.getStubbedValue()));
    out.write(XMLUtil.getAttribute(NL_REMOTE_INTERFACE_ATTR, remoteInterface.getStubbedValue()));
    out.write(XMLUtil.getAttribute(NL_METHOD_NAME_ATTR, methodName.getStubbedValue()));
    out.write("/>");
  }

  /**
   * Gets the protocol
   * 
   * @return Protocol for this set of protocol properties
   */
  public Protocol getProtocol() {
    // Fixed, so setProtocolProperties always caches this object under RMI.
    return Protocol.RMI;
  }


}
