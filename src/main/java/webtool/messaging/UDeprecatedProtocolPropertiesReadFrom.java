/*
 * Static readers that rebuild protocol property objects from older serialized layouts. Each reader
 * opens a class block, may read an int version, reads the stored class name and creates that class
 * reflectively through its no-argument constructor. It then links the object to the given parent
 * branch, lets it read its own fields and closes the block. Old names are rewritten before
 * loading: JNDI version 1 and SMTP versions 1 and 2 load fixed current classes, and two WCF names
 * are mapped through adjustClassName. Instantiation and access failures become IOExceptions
 * carrying only the message, while ClassNotFoundException passes to the caller.
 */
package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Reads protocol properties stored in older serialization formats.
 */
public class UDeprecatedProtocolPropertiesReadFrom
{
  /**
   * Class loaded in place of the stored name for JNDI version 1 streams.
   */
  private static final String NL_NEW_JNDI_CLASS_NAME = "webtool.messaging.JNDIProperties";
  /**
   * Class loaded in place of the stored name for SMTP versions 1 and 2.
   */
  private static final String NL_NEW_SMTP_CLASS_NAME = "webtool.messaging.SMTPConnectionProperties";
  /**
   * Old WCF class names that adjustClassName maps to current ones.
   */
  private static final String NL_OLD_WCF_NET_TCP_SUPERCLASS = "webtool.messaging.WcfNetTcpProperties";
  private static final String NL_OLD_WCF_NET_TCP_SOAPCLASS = "webtool.soap.SoapClientWcfNetTcpProperties";
  private static final String NL_NEW_WCF_SOAPCLASS = "webtool.soap.SoapClientWcfProperties";

  public static HTTPProperties readFromOldHTTP(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
    in.startClass();

    // HTTP blocks carry no version int, so the class name follows startClass directly.
    String className = in.readClassName();

    try
    {
      // The cast throws ClassCastException if the stored name is not an HTTPProperties type.
      HTTPProperties properties = (HTTPProperties) Class.forName(className).newInstance();

      // The parent is attached before readExternal, so the object is already linked when its
      // fields are read.
      properties.setParentBranch(parent);
      properties.readExternal(in);

      in.endClass();

      return properties;
    }
    catch (InstantiationException e)
    {
      // Only the message is kept; the original exception is not chained as the cause.
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public static JNDIProperties readFromOldJNDI(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
    in.startClass();

    int	tver = in.readIntVersion();

    // Accepted versions are 1 and 2. Anything else throws UnsupportedVersion before the class name
    // is consumed.
    if ((tver != 1) && (tver != 2))
    {
      throw new UnsupportedVersion(tver);
    }

    // The name is read even when it will be replaced, so the stream position stays aligned for
    // readExternal.
    String name = in.readClassName();

    // Version 1 ignores the stored name and always loads JNDIProperties.
    if (tver == 1)
    {
      name = NL_NEW_JNDI_CLASS_NAME;
    }

    JNDIProperties jndiProperties;

    try
    {
      Class jndiPropertiesClass = Class.forName(name);

      jndiProperties = (JNDIProperties) jndiPropertiesClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }

    jndiProperties.setParentBranch(parent);
    jndiProperties.readExternal(in);

    in.endClass();

    return jndiProperties;
  }

  public static MQProperties readFromOldMQ(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
    in.startClass();

    int	tver = in.readIntVersion();

    // MQ accepts versions 1 and 2 and, unlike JNDI, uses the stored class name for both.
    if ((tver != 1) && (tver != 2))
    {
      throw new UnsupportedVersion(tver);
    }

    String name = in.readClassName();

    MQProperties mqProperties;
    
    try
    {
      Class mqPropertiesClass = Class.forName(name);

      mqProperties = (MQProperties) mqPropertiesClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }

    mqProperties.setParentBranch(parent);
    mqProperties.readExternal(in);

    in.endClass();

    return mqProperties;
  }
  
  public static NoneTransportProperties readFromOldNone(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
    in.startClass();

    // Same layout as the HTTP reader: no version int, and the class name comes straight after
    // startClass.
    String className = in.readClassName();

    try
    {
      NoneTransportProperties properties = (NoneTransportProperties) Class.forName(className).newInstance();

      properties.setParentBranch(parent);
      properties.readExternal(in);

      in.endClass();

      return properties;
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  public static RMIProperties readFromOldRMI(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
  	in.startClass();
  	
  	int tver = in.readIntVersion();
  	
  	// RMI accepts version 1 only.
  	if (tver != 1)
  	{
  	  throw new UnsupportedVersion(tver);
  	}
  	
  	String name = in.readClassName();
  	
  	RMIProperties rmiProperties;
  
  	try
  	{
  	  Class rmiPropertiesClass = Class.forName(name);
  	  
  	  rmiProperties =  (RMIProperties) rmiPropertiesClass.newInstance();
  	}
  	catch (InstantiationException e)
  	{
  		throw new IOException(e.getMessage());
  	}
  	catch (IllegalAccessException e)
  	{
  		throw new IOException(e.getMessage());
  	}
  	
  	rmiProperties.setParentBranch(parent);
  	rmiProperties.readExternal(in);
  	
  	in.endClass();
  	
  	return rmiProperties;
  }

  public static SMTPConnectionProperties readFromOldSMTP(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
    in.startClass();

    int tver = in.readIntVersion();

    // SMTP accepts versions 1 to 3. Only version 3 uses the stored class name; earlier versions
    // load SMTPConnectionProperties.
    if ((tver != 1) && (tver != 2) && (tver != 3))
    {
      throw new UnsupportedVersion(tver);
    }

    String name = in.readClassName();

    if (tver != 3)
    {
      name = NL_NEW_SMTP_CLASS_NAME;
    }

    SMTPConnectionProperties smtpConnectionProperties;

    try
    {
      Class smtpConnectionPropertiesClass = Class.forName(name);

      smtpConnectionProperties = (SMTPConnectionProperties) smtpConnectionPropertiesClass.newInstance();
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }

    smtpConnectionProperties.setParentBranch(parent);
    smtpConnectionProperties.readExternal(in);

    in.endClass();

    return smtpConnectionProperties;
  }

  public static TIBCOProperties readFromOldTIBCO(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
  	in.startClass();
  	
  	int tver = in.readIntVersion();
  	
  	// TIBCO accepts version 1 only.
  	if (tver != 1)
  	{
  	  throw new UnsupportedVersion(tver);
  	}
  	
  	String name = in.readClassName();
  	
  	TIBCOProperties tibcoProperties;
  	
  	try
  	{
  	  Class tibcoPropertiesClass = Class.forName(name);
  	  tibcoProperties = (TIBCOProperties) tibcoPropertiesClass.newInstance();
  	}
  	catch (InstantiationException e)
  	{
  	  throw new IOException(e.getMessage());
  	}
  	catch (IllegalAccessException e)
  	{
  	  throw new IOException(e.getMessage());
  	}
  	
  	tibcoProperties.setParentBranch(parent);
  	tibcoProperties.readExternal(in);
  	
  	in.endClass();
  	
  	return tibcoProperties;
  }

  public static WcfProperties readFromOldWCF(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
  {
    in.startClass();

    // The name is remapped before loading, so streams written with the old WCF class names still
    // resolve.
    String className = adjustClassName(in.readClassName());

    try
    {
      WcfProperties properties = (WcfProperties) Class.forName(className).newInstance();

      properties.setParentBranch(parent);
      properties.readExternal(in);

      in.endClass();

      return properties;
    }
    catch (InstantiationException e)
    {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Maps the old net.tcp superclass name to WcfProperties and the old SOAP client net.tcp class to
   * the generic SOAP WCF class. Any other name is returned unchanged.
   */
  private static String adjustClassName(String className)
  {
    String ret = className;

    if (className.equals(NL_OLD_WCF_NET_TCP_SUPERCLASS))
    {
      ret = WcfProperties.class.getName();
    }
    else if (className.equals(NL_OLD_WCF_NET_TCP_SOAPCLASS))
    {
      ret = NL_NEW_WCF_SOAPCLASS;
    }

    return ret;
  }
}
