/*
 * Holds HTTP authentication settings for preference code, the configuration UI and serialization:
 * an on/off flag, a flag deferring to global preferences, a scheme index, and username, password
 * and service name-value pairs. The NameValuePair setters copy values into the pairs already held,
 * but readExternal replaces those pairs with newly read ones. createControl returns an
 * AuthenticationControl that reads these values at once and writes them back only when its apply()
 * runs. writeOn and readFrom wrap the field data from writeExternal and readExternal with a class
 * marker, an outer version and the class name.
 */
package webtool.security;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.preferences.AuthenticationPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.tool.ErrorOutputBatchContext;

/**
 * Provides a class to handle authentication data.
 * 
 */
public class Authentication implements AuthenticationPreferenceProvider, ApplyableConfiguration, ParasoftExternalizable
  {

  private final static String STR_AUTHENTICATION = WebtoolConstants.get("authentication");
  
  /**
   * Class name used in place of the stored one when readFrom meets an outer version 1 record.
   */
  private final static String NL_NEW_CLASS_NAME = "webtool.security.Authentication";

  protected final static String NL_USERNAME = "Username";
  
  protected final static String NL_PASSWORD = "Password";
  
  protected final static String NL_SERVICE = "Service";
  
  public final static String NL_WWW_AUTHENTICATE = "WWW-Authenticate";
  
  public final static String NL_BASIC = "Basic";
    
  public final static String NL_NTLM = "NTLM";
  
  public final static String NL_KERBEROS = "Kerberos";
  
  public final static String NL_DIGEST = "Digest";

  /**
   * Inner field-format version written by writeExternal; readExternal accepts 1 up to this value.
   */
  private static final int VERSION = 4;
  
  /**
   * Scheme indexes stored in authType and used as the selected index of AuthenticationControl's
   * combo box.
   */
  public static final int AUTH_TYPE_BASIC  = 0;
  public static final int AUTH_TYPE_NTLM     = 1;
  public static final int AUTH_TYPE_KERBEROS = 2;
  public static final int AUTH_TYPE_DIGEST   = 3;
  
  /**
   * Order must match the AUTH_TYPE_* values, because getAuthLabel and getAuthType map between
   * labels and types by position.
   */
  public static final String[] authTypes = { NL_BASIC, NL_NTLM, NL_KERBEROS, NL_DIGEST };
  
  private static final int DEFAULT_AUTH_TYPE  = AUTH_TYPE_BASIC;
  
  private boolean useAuth = false;
  
  private boolean useGlobal = false;
  
  private int authType = DEFAULT_AUTH_TYPE;

  /**
   * The pairs exist from construction, so the NameValuePair setters always have a target to copy
   * into.
   */
  private NameValuePair username = new NameValuePair(NL_USERNAME, "");
  
  private NameValuePair password = new NameValuePair(NL_PASSWORD, "");
  
  private NameValuePair service = new NameValuePair(NL_SERVICE, "");
  
  public Authentication()
    {
    }
  
  /**
   * Creates an authentication data object.
   */
  public Authentication(NameValuePair username, NameValuePair password, boolean useAuth)
    {
    // Delegates with useGlobal false; service keeps its default empty pair and authType stays
    // Basic.
    this(username, password, useAuth, false);
    }
  
  /**
   * Creates an authentication data object.
   */
  public Authentication(NameValuePair username, NameValuePair password, boolean useAuth, boolean useGlobal)
    {
    this.useAuth = useAuth ;
    this.useGlobal = useGlobal;
    // Copies the argument's value into the pair already held instead of storing the argument
    // itself.
    setUsername(username); 
    setPassword(password); 
    }
  
  /**
   * Returns the username to use.
   */
  public NameValuePair getUsername()
    {
    return this.username;
    }
  
  /**
   * Returns the username value to use.
   */
  public String getUsernameValue(ErrorOutputBatchContext context)
    {
    return this.username.getValue(context);
    }
  
  /**
   * Sets the username header.
   */
  public void setUsername(NameValuePair header)
    {
    this.username.attemptSetValue(header);
    }    
    
  /**
   * Returns the password to use.
   */
  public NameValuePair getPassword()
    {
    return this.password;
    }
  
  /**
   * Returns the password value to use.
   */
  public String getPasswordValue(ErrorOutputBatchContext context)
    {
    return this.password.getValue(context);
    }
  
  /**
   * Sets the password header.
   */
  public void setPassword(NameValuePair header)
    {
    this.password.attemptSetValue(header);
    }
    
  /**
   * Returns the service data to use.
   */
  public NameValuePair getService()
    {
    return this.service;
    }
  
  /**
   * Returns the service value to use.
   */
  public String getServiceValue(ErrorOutputBatchContext context)
    {
    return this.service.getValue(context);
    }
  
  /**
   * Sets the service header.
   */
  public void setService(NameValuePair header)
    {
    this.service.attemptSetValue(header);
    }
        
  /**
   * Returns the authentication type.
   */
  public int getAuthType()
    {
    return authType;
    }
    
  /**
   * Callers must pass one of the AUTH_TYPE_* values, because getAuthLabel() and
   * AuthenticationControl use it as an index into authTypes.
   */
  public void setAuthType(int authType)
    {
    this.authType = authType;
    }
  
  /**
   * Returns whether authentication should be used to send data.
   */
  public boolean getUseAuth()
    {
    return useAuth;
    }
  
  /**
   * Sets whether authentication should be used to send data.
   */
  public void setUseAuth(boolean enabled)
    {
    useAuth = enabled;
    }


  /**
   * Returns if the global authentication settings are needed.
   */
  public boolean shouldUseGlobal()
    {
    // Global settings apply only while authentication is on as well; useGlobal alone gives false.
    if (this.useGlobal && this.useAuth)
      {
      return true;
      }
    return false;
    }

  /**
   * Returns if the use global settings are selected.
   */
  public boolean getUseGlobal()
    {
    return this.useGlobal;
    }
  
  /**
   * Sets the use global flag.
   */
  public void setUseGlobal(boolean useGlobal)
    {
    this.useGlobal = useGlobal;
    }

  /**
   * Returns whether the authentication data is stored in a data source.
   */
  public boolean isUsingDataSource(Set columns)
    {
    // Only username and password are checked here, not service, and the result is false whenever
    // useAuth is off.
    if (this.useAuth && (this.username.getUseDataSource(columns)
       || this.password.getUseDataSource(columns)))
      {
      return true;
      }
    return false;
    }
  
  /**
   * Copies every field from another Authentication and returns true; for any other object,
   * including null, returns false and leaves this unchanged.
   */
  public boolean attemptSetValue(Object obj)
    {
    boolean ret = false;
    if (obj instanceof Authentication)
      {
      Authentication other = (Authentication)obj;
      this.useAuth = other.useAuth ;
      setUsername(other.username); 
      setPassword(other.password);
      setService(other.service);
      this.useGlobal = other.useGlobal;
      this.authType = other.authType;
      ret = true;
      }
    return ret;
    }

  public Component createControl(Branch parentBranch)
    {
    return new AuthenticationControl(this, parentBranch);
    }  
  
  public String getAuthLabel()
    {
    // Indexes authTypes with the stored type, so authType must be in 0..3.
    return authTypes[authType];
    }  

  /**
   * Maps a type to the card name used by AuthenticationControl: NTLM and Digest share the Basic
   * username/password card. For example, 3 gives "Basic" and 2 gives "Kerberos".
   */
  public static String getAuthLabel(int type)
	{
	if ((type==AUTH_TYPE_NTLM) || (type==AUTH_TYPE_DIGEST))
	  {
	  type=AUTH_TYPE_BASIC;
	  }
	
	return authTypes[type];
	}  
  
  /**
   * Reverse lookup by exact, case-sensitive match. "Kerberos" gives 2, while "kerberos" or null
   * gives the default 0 (Basic).
   */
  public static int getAuthType(String label)
    {
    for (int i = 0; i < authTypes.length; i++)
      {
      if (authTypes[i].equals(label))
        {
        return i;
        }
      }
    return DEFAULT_AUTH_TYPE;
    }
  
  /**
   * Outer format read here: class marker, int version (1 or 2), class name, then the fields read
   * by readExternal.
   */
  public static Authentication readFrom(SerializationInput in)
  throws IOException, ClassNotFoundException
    {
    in.startClass();
    int tver = in.readIntVersion();
    if (tver != 1 && tver != 2)
      {
      throw new UnsupportedVersion(tver);
      }
    String name = in.readClassName();
    // Version 1 records still carry a class name, but it is replaced here by the current one.
    if (tver == 1)
      {
      name = NL_NEW_CLASS_NAME;
      }
    final Authentication authentication;
    try
      {
      // Reflective creation needs a public no-argument constructor. Instantiation and access
      // failures become IOException, and ClassNotFoundException propagates.
      Class authenticationClass = Class.forName(name);
      authentication = (Authentication) authenticationClass.newInstance();
      }
    catch (InstantiationException e)
      {
      throw new IOException(e.getMessage());
      }
    catch (IllegalAccessException e)
      {
      throw new IOException(e.getMessage());
      }
    authentication.readExternal(in);
    in.endClass();
    return authentication;
    }
  
  public void readExternal(SerializationInput in)
  throws IOException, ClassNotFoundException
    {
    int version = in.readByteVersion();
    if (version > VERSION || version < 1)
      {
      throw new UnsupportedVersion(version);
      }
    // Cases fall through with no break, so each newer version reads its extra leading fields and
    // then those of older ones. Version 3 reads useGlobal and authType and leaves service at its
    // default pair; version 1 reads none of them.
    switch (version)
      {
      case 4:
        this.service = NameValuePair.readFrom(in, null);
      case 3:
        this.useGlobal = in.readBoolean("useGlobal");
      case 2:
        this.authType = in.readInt("authType", DEFAULT_AUTH_TYPE);
      case 1:
        break;
      default:
        throw new UnsupportedVersion(version);
      }
    // Fields present in every version follow the version-specific ones.
    this.useAuth = in.readBoolean("useAuth");  
    this.username = NameValuePair.readFrom(in, null);
    this.password = NameValuePair.readFrom(in, null);
    }

  public void writeOn(SerializationOutput out)
  throws IOException
    {
    out.startClass(this);
    // Outer version 2 makes readFrom use the class name written next.
    out.writeIntVersion(2);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
    }
  
  public void writeExternal(SerializationOutput out)
  throws IOException
    {
    // Order must mirror readExternal's version 4 path: service, useGlobal, authType, useAuth,
    // username, password.
    out.writeByteVersion(VERSION);
    service.writeOn(out);
    out.writeBoolean(useGlobal, "useGlobal");
    out.writeInt(authType, "authType", DEFAULT_AUTH_TYPE);
    out.writeBoolean(useAuth, "useAuth");
    username.writeOn(out);
    password.writeOn(out);
    }

  /* @see com.ellelia.gui.ApplyableConfiguration#getName() */
  public String getName()
    {
    return STR_AUTHENTICATION;
    }
  
  /* @see com.ellelia.gui.ApplyableConfiguration#getKey() */
  public Object getKey()
    {
    return getName();
    }
  
  /* @see com.ellelia.gui.ApplyableConfiguration#getApplyableConfigurations() */
  public Vector getApplyableConfigurations()
    {
    return null;
    }

  /* @see com.ellelia.preferences.AuthenticationPreferenceProvider#getPasswordStr() */
  public String getPasswordStr()
    {
    // The string accessors of the preference interface work on the held pairs, so values set here
    // are seen through getPassword(), getService() and getUsername().
    return getPassword().getActualValue();
    }

  /* @see com.ellelia.preferences.AuthenticationPreferenceProvider#getServiceStr() */
  public String getServiceStr()
    {
    return getService().getActualValue();
    }

  /* @see com.ellelia.preferences.AuthenticationPreferenceProvider#getUsernameStr() */
  public String getUsernameStr()
    {
    return getUsername().getActualValue();
    }

  /* @see com.ellelia.preferences.AuthenticationPreferenceProvider#setPassword(java.lang.String) */
  public void setPassword(String password)
    {
    getPassword().setValue(password);
    }

  /* @see com.ellelia.preferences.AuthenticationPreferenceProvider#setService(java.lang.String) */
  public void setService(String service)
    {
    getService().setValue(service);
    }

  /* @see com.ellelia.preferences.AuthenticationPreferenceProvider#setUsername(java.lang.String) */
  public void setUsername(String username)
    {
    getUsername().setValue(username);
    }
  
  public List<ParasoftExternalizable> getExternalizables()
    {
    // A one-element list holding only this object.
    List<ParasoftExternalizable> result = new Vector<ParasoftExternalizable>();
    result.add(this);
    
    return result;
    }

  }
