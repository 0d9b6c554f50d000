package webtool.messaging;

import com.ellelia.gui.BranchControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.security.Authentication;

/**
 * Holds the settings needed to reach a JMS service: a connection factory, a JNDI initial context
 * factory, a provider URL, extra initial context properties, authentication and a keep-alive flag.
 * The three named settings are NameValuePairs, so each keeps its own label next to its value.
 */
public class JMSConnectionProperties implements ReadyProvider, Branch, BranchControlFactory {
  /**
   * Byte version written by writeExternal. readExternal accepts 1 up to this value, and each
   * version reads more fields than the one below it.
   */
  private static final int VERSION = 4;
  private static final String STR_CONNECTION_FACTORY = WebtoolConstants.get ("connection.factory");
  private static final String STR_INITIAL_CONTEXT = WebtoolConstants.get ("initial.context");
  private static final String STR_PROVIDER_URL = WebtoolConstants.get ("provider.url");
  private static final String NL_NEW_CLASS_NAME = "webtool.messaging.JMSConnectionProperties";
  private static final String NL_FILE_C_JNDI = "file:/C:/JNDI-Directory"; //$NON-NLS-1$
  private static final String NL_COM_SUN_JNDI = "com.sun.jndi.fscontext.RefFSContextFactory"; //$NON-NLS-1$
  private static final String NL_MQ_JMS_MANAGER = "MQ_JMS_MANAGER"; //$NON-NLS-1$

  private transient Branch parent;
  private Authentication authentication = new Authentication ();
  /**
   * These defaults stay in place unless a constructor, a setter or readExternal replaces them.
   */
  private NameValuePair jmsFactory = new NameValuePair (STR_CONNECTION_FACTORY, NL_MQ_JMS_MANAGER);
  private NameValuePair jndiFactory = new NameValuePair (STR_INITIAL_CONTEXT, NL_COM_SUN_JNDI);
  private NameValuePair providerURL = new NameValuePair (STR_PROVIDER_URL, NL_FILE_C_JNDI);
  private Vector<NameValuePair> initialContextProps = new Vector<NameValuePair> ();
  private boolean keepAliveConnection = false;
  
  /**
   * Empty constructor.
   */
  public JMSConnectionProperties () {
  }

  /**
   * Construct a new instance with the given properties.
   *
   * @param auth authentication information to use to connect
   * @param jmsFactory connection factory to use to connect
   * @param jndiFactory Java naming and directory interface to connect
   * @param providerURL URL where the provider may be found
   * @param parentBranch parent
   */
  public JMSConnectionProperties (Authentication auth, String jmsFactory, String jndiFactory, String providerURL, Branch parentBranch) {
    // Goes through the setter so that a null auth is replaced by an empty Authentication.
    setAuthentication (auth);
    // Only the values change here; the labels set at field initialisation are kept.
    this.jmsFactory.setValue (jmsFactory);
    this.jndiFactory.setValue (jndiFactory);
    this.providerURL.setValue (providerURL);
    parent = parentBranch;
  }
  
  /**
   * Gets keep alive connection property.
   */
  public boolean getKeepAliveConnection () {
	  return keepAliveConnection;
  }
  
  /**
   * Sets keep alive connection property.
   */
  public void setKeepAliveConnection (boolean keepAlive) {
	  keepAliveConnection = keepAlive;
  }
  
  /**
   * Get the authentication information to use to connect.
   * 
   * @return The authentication data.
   */
  public Authentication getAuthentication () {
    return authentication;
  }
  
  /**
   * Set the authentication information to use to connect.
   * 
   * @param auth New authentication data.
   */
  public void setAuthentication (Authentication auth) {
    // A null argument is swapped for an empty Authentication, because isUsingDataSource and
    // writeExternal call it without a null check.
    authentication = auth;
    if (authentication == null) {
      authentication = new Authentication ();
    }
  }
  
  /**
   * Get the connection factory.
   * 
   * @return The connection factory name/value pair
   */
  public NameValuePair getJMSFactory () {
    return jmsFactory;
  }
  
  /**
   * Set the connection factory to use.
   * 
   * @param fac New connection factory.
   */
  public void setJMSFactoryStr (String fac) {
    jmsFactory.setValue (fac);
  }
  
  /**
   * Set the connection factory.
   * 
   * @param pair New connection factory.
   */
  public void setJMSFactory (NameValuePair pair) {
    // A null pair is ignored and the current pair is kept. JMSConnectionPropertiesControl.apply
    // depends on this when a field yields no value.
    if (pair != null) {
      jmsFactory = pair;
    }
  }
  
  /**
   * Get the JNDI factory information.
   * 
   * @return The JNDI factory information
   */
  public NameValuePair getJNDIFactory () {
    return jndiFactory;
  }
  
  /**
   * Set the JNDI factory information.
   * 
   * @param fac new JNDI factory information
   */
  public void setJNDIFactoryStr (String fac) {
    jndiFactory.setValue (fac);
  }
  
  /**
   * Set the JNDI factory information.
   * 
   * @param pair new JNDI factory information
   */
  public void setJNDIFactory (NameValuePair pair) {
    if (pair != null) {
      jndiFactory = pair;
    }
  } 
  
  /**
   * Get the provider URL information.
   * 
   * @return information about the provider URL
   */
  public NameValuePair getProviderURL () {
    return providerURL;
  }

  /**
   * Get the initial context properties.
   *
   * @return The initial context properties, a vector of NameValuePairs.
   */
  public Vector<NameValuePair> getInitialContextProperties() {
    return initialContextProps;
  }

  /**
   * Set the initial context properties.
   *
   * @param jndiInitialContextProperties A vector of NameValuePairs, representing properties.
   */
  public void setInitialContextProperties(Vector<NameValuePair> jndiInitialContextProperties) {
    // Keeps the caller's vector itself, not a copy, so later changes to that vector show up here.
    this.initialContextProps = jndiInitialContextProperties;
  }

  /**
   * Set the provider URL information.
   * 
   * @param url new provider URL
   */
  public void setProviderURLStr (String url) {
    providerURL.setValue (url);
  }
  
  /**
   * Set the provider URL information.
   * 
   * @param pair new provider URL information
   */
  public void setProviderURL (NameValuePair pair) {
    if (pair != null) {
      providerURL = pair;
    }
  }
  
  /** @see com.ellelia.data.DataSourceUser#isUsingDataSource */
  public boolean isUsingDataSource (Set<String> columns) {
    if (authentication.isUsingDataSource (columns) ||
        providerURL.isUsingDataSource (columns) ||
        jndiFactory.isUsingDataSource (columns) ||
        jmsFactory.isUsingDataSource (columns)) {
      return true;
    }
    
    return false;
  }
  
  /**
   * @return true if the client has been correctly set up to connect to a JMS service
   * @see ReadyProvider#isReady()
   */
  public boolean isReady () {
    // Ready only when all three named settings are ready. Authentication, the extra properties and
    // keep-alive are not checked.
    if (providerURL.isReady () && jndiFactory.isReady () && jmsFactory.isReady ()) {
      return true;
    }
    return false;
  }
  
  /**
   * Reads information from a SerializationInput object, and creates a
   * JMSConnectionProperties referenced by that object.
   * 
   * @param in SerializationInput object
   * @param parent parent Branch
   * @return The JMSConnectionProperties
   * @throws IOException if I/O error occurs
   * @throws ClassNotFoundException if class type cannot be located
   */
  public static JMSConnectionProperties readFrom (SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
    in.startClass ();
    int ver = in.readIntVersion ();
    // This outer int version is separate from the byte version that readExternal checks. writeOn
    // always writes 2.
    if (ver != 1 && ver != 2) {
      throw new UnsupportedVersion (ver);
    }
    String name = in.readClassName ();
    
    // version 1 data is always loaded as the current class, whatever name was stored
    if (ver == 1) {
      name = NL_NEW_CLASS_NAME;
    }
    
    JMSConnectionProperties jmsConnectionProperties = null;
    try {
      // The instance is created from the stored class name, so that class needs a public
      // no-argument constructor. If it is not a JMSConnectionProperties, the cast throws
      // ClassCastException.
      Class<?> jmsConnectionPropertiesClass = Class.forName (name);
      jmsConnectionProperties = (JMSConnectionProperties) jmsConnectionPropertiesClass.newInstance ();
    } catch (InstantiationException e) {
      // Reflection failures are rethrown as IOException carrying only the message. The original
      // exception is not attached.
      throw new IOException (e.getMessage ());
    } catch (IllegalAccessException e) {
      throw new IOException (e.getMessage ());
    }
    // parent is transient, so it comes from the caller and not from the stream.
    jmsConnectionProperties.parent = parent;
    jmsConnectionProperties.readExternal (in);
    in.endClass ();
    return jmsConnectionProperties;
  }
  
  protected void readExternal (SerializationInput in) throws IOException, ClassNotFoundException {
    // Versions 1 to VERSION (currently 4) are accepted. Anything else fails before any field is
    // read.
    int version = in.readByteVersion ();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion (version);
    }
    
    // The cases fall through on purpose. Version 4 reads keep-alive, then version 3 reads the
    // extra properties, then version 2 reads the pairs and authentication. Versions below 4 leave
    // keepAliveConnection false, and versions below 3 leave the extra properties empty. The read
    // order must match writeExternal exactly.
    switch (version) {
    case 1:
      // Version 1 stored authentication first and the settings as plain strings. The strings are
      // put into the default pairs, so the default labels stay.
      authentication = Authentication.readFrom (in);
      setJMSFactoryStr (in.readUTF ("jmsFactory")); //$NON-NLS-1$
      setJNDIFactoryStr (in.readUTF ("jndiFactory")); //$NON-NLS-1$
      setProviderURLStr (in.readUTF ("providerURL")); //$NON-NLS-1$ 
      break;
    // This label follows VERSION. If VERSION is raised, version-4 data would fall to default
    // unless a literal case 4 is added.
    case VERSION:
    	 keepAliveConnection = in.readBoolean ("keepAliveConnection"); //$NON-NLS-1$
    case 3:
      int size = in.readInt ("initialContextPropsSize"); //$NON-NLS-1$
      // The count is used as the initial capacity, so a negative count from the stream makes the
      // Vector constructor throw IllegalArgumentException.
      initialContextProps = new Vector<NameValuePair>(size);
      for (int i = 0; i < size; i++) {
        NameValuePair pair = NameValuePair.readFrom (in, this);
        initialContextProps.add(pair);
      }
    case 2:
      jmsFactory = NameValuePair.readFrom (in, this);
      jndiFactory = NameValuePair.readFrom (in, this);
      providerURL = NameValuePair.readFrom (in, this);
      // In versions 2 and later, authentication comes last. In version 1 it comes first.
      authentication = Authentication.readFrom (in);  
      break;
    default:
      throw new UnsupportedVersion (version);
    }
  }
  
  /**
   * Writes to a SerializationOutput (using object-streams)
   * 
   * @param out output object
   * @throws IOException if I/O error occurs
   */
  public void writeOn (SerializationOutput out) throws IOException {
    out.startClass (this);
    // Outer version 2 makes readFrom use the stored class name rather than replacing it.
    out.writeIntVersion (2);
    out.writeClassName ();
    writeExternal (out);
    out.endClass ();
  }
  
  protected void writeExternal (SerializationOutput out) throws IOException {
    // Always writes the newest layout. Each field's position must match the version-4 path through
    // readExternal.
    out.writeByteVersion (VERSION);
    out.writeBoolean (keepAliveConnection, "keepAliveConnection");
    out.writeInt (initialContextProps.size (), "initialContextPropsSize");
    Iterator<NameValuePair> itr = initialContextProps.iterator();
    while (itr.hasNext()) {
      NameValuePair pair = itr.next();
      pair.writeOn (out);
    }
    jmsFactory.writeOn (out);
    jndiFactory.writeOn (out);
    providerURL.writeOn (out);
    authentication.writeOn (out);
  }
  
  /**
   *  Get the parent branch.
   *  
   *  @return The parent branch.
   *  @see Branch#getParentBranch()  
   */
  public Branch getParentBranch () {
    return parent;
  }
  
  
  /**
   * @see BranchControlFactory#createControl
   */
  public Component createControl (Branch parentBranch) {
    return new JMSConnectionPropertiesControl (this, parentBranch);
  }
  
  /**
   * Get the name of the JMSConnectionProperty object - the name of the object's parent
   * 
   * @return the name of the parent object
   */  
  public String getJMSConnectionPropertyObjectName () {    
    // Returns an empty string when parent is null or is not a NamedObject.
    String ret = ""; //$NON-NLS-1$
    if (parent instanceof NamedObject) { 
      ret = ((NamedObject) parent).getName ();
    }
    return ret;

  }
}
