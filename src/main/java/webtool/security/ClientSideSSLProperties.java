/*
 * Holds client-side SSL settings: whether to use a client keystore, and the name of the keystore
 * data to use. Names are resolved to KeyStoreData through the KeyStoreDataOwner that
 * BranchUtil.getBranch finds for this object, and added keystore data is passed to that owner too.
 * keyStoreDataNameChanged keeps the stored name in step with renames. parentBranch is transient,
 * so it is set by the full constructor or by readFrom before the fields are read, and is never
 * written out.
 */
package webtool.security;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.security.KeyStoreException;
import java.util.List;
import java.util.SortedSet;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Provides a class containing client-side SSL properties.
 * 
 */
public class ClientSideSSLProperties implements Branch, KeyStoreDataUser, 
                                                KeyStoreDataProvider, ApplyableConfiguration, 
                                                ParasoftExternalizable
  {

  /**
   * Package-visible name, also returned by getName and getKey.
   */
  final static String STR_CLIENT_SIDE_SSL = WebtoolConstants.get("client.side.ssl");
  
  private final static String STR_COULD_NOT_FIND = WebtoolConstants.get("could.not.find.key");
  
  private static final int VERSION = 1;
  
  private boolean useClientKeystore;
  
  /**
   * May be null, in which case getKeyStoreData() returns null without a lookup.
   */
  private String keyStoreDataName;
  
  /**
   * The parent
   */
  private transient Branch parentBranch;
  
  public ClientSideSSLProperties()
    {
    }
  
  /**
   * Creates a new set of properties.
   */
  public ClientSideSSLProperties(boolean useClientKeystore, String keyStoreDataName, Branch parentBranch)
    {
    this.useClientKeystore = useClientKeystore;
    this.keyStoreDataName = keyStoreDataName;
    this.parentBranch = parentBranch;
    }

  /* @see com.ellelia.util.Branch#getParentBranch() */
  public Branch getParentBranch()
    {
    return this.parentBranch;
    }
  
  /**
   * Returns whether the client keystore should be used.
   */
  public boolean getUseClientKeystore()
    {
    return this.useClientKeystore;
    }
  
  /**
   * Sets the option whether or not to actually use the client keystore.
   */ 
  public void setUseClientKeystore(boolean useClientKeystore)
    {
    this.useClientKeystore = useClientKeystore;
    }
  
  /**
   * Gets the keystore data name.
   */
  public String getKeyStoreDataName()
    {
    return this.keyStoreDataName;
    }
  
  /**
   * Sets the keystore data name
   */
  public void setKeyStoreDataName(String name)
    {
    this.keyStoreDataName = name;
    }
  
  /* @see webtool.security.KeyStoreDataUser#keyStoreDataNameChanged(java.lang.String, java.lang.String) */
  public void keyStoreDataNameChanged(String oldName, String newName)
    {
    // Takes the new name when the old one matches or when no name is set yet. With a stored null,
    // a rename from "a" to "b" sets "b"; with a stored "c", the same rename leaves "c".
    if (StringUtil.equals(oldName, this.keyStoreDataName) ||
       this.keyStoreDataName == null)
      {
      this.keyStoreDataName = newName;
      }
    }
  
  /* @see webtool.security.KeyStoreDataUser#usesKeyStoreData(java.lang.String) */
  public boolean usesKeyStoreData(String name)
    {
    // A matching name counts as in use only while the client keystore is enabled.
    if (StringUtil.equals(this.keyStoreDataName, name) &&
       this.getUseClientKeystore())
      {
      return true;
      }
    return false;
    }
  
  /* @see webtool.security.KeyStoreDataProvider#addKeyStoreData(webtool.security.KeyStoreData) */
  public void addKeyStoreData(KeyStoreData data)
    {
    // The data is dropped without notice when no owner is found.
    KeyStoreDataOwner owner = (KeyStoreDataOwner) BranchUtil.getBranch(this, KeyStoreDataOwner.class);
    if (null != owner)
      {
      owner.addKeyStoreData(data);
      }
    }
  
  /* @see webtool.security.KeyStoreDataProvider#getKeyStoreDatas() */
  public SortedSet<String> getKeyStoreDatas()
    {
    // Returns null rather than an empty set when no owner is found.
    SortedSet<String> result = null;
    KeyStoreDataOwner owner = (KeyStoreDataOwner) BranchUtil.getBranch(this, KeyStoreDataOwner.class);
    if (null != owner)
      {
      result = owner.getKeyStoreDataNames();
      }
    return result;
    }
  
  /* @see webtool.security.KeyStoreDataProvider#getKeyStoreData(java.lang.String) */
  public KeyStoreData getKeyStoreData(String name) throws KeyStoreException
    {
    KeyStoreData data = null;
    KeyStoreDataOwner owner = (KeyStoreDataOwner) BranchUtil.getBranch(this, KeyStoreDataOwner.class);
    if (null != owner)
      {
      data = owner.findBestKeyStoreData(name);
      }
    // Both a missing owner and a failed lookup end here. The name "client", for example, gives the
    // could-not-find text followed by a space and "client" in quotes with a period.
    if (null == data)
      {
      throw new KeyStoreException(STR_COULD_NOT_FIND + " " + "\"" + name + "\".");
      }
    return data;
    }
  
  /**
   * @return The currently used keystore or <code>null</code> if none used.
   * @throws KeyStoreException
   */
  public KeyStoreData getKeyStoreData() throws KeyStoreException
    {
    // Returns null when the keystore is off or unnamed; otherwise a name that cannot be resolved
    // throws KeyStoreException.
    if (this.useClientKeystore && this.keyStoreDataName != null)
      {
      return getKeyStoreData(this.keyStoreDataName);
      }
    else
      {
      return null;
      }
    }
  
  /**
   * Writes this into a <code>SerializationOutput</code> object.
   * 
   * @param out The <code>SerializationOutput</code> to write to.
   * @throws IOException
   */
  public void writeOn(SerializationOutput out) throws IOException
    {
    // Outer wrapper that readFrom expects: class marker, int version, class name, then the
    // writeExternal fields.
    out.startClass(this);
    out.writeIntVersion(VERSION);
    out.writeClassName();
    this.writeExternal(out);
    out.endClass();
    }
  
  public static ClientSideSSLProperties readFrom(SerializationInput in, Branch parent) throws IOException, 
                                                                                               ClassNotFoundException
    {
    in.startClass();
    int tver = in.readIntVersion();
    if(tver != 1)
      throw new UnsupportedVersion(tver);
    String className = in.readClassName();
    try
      { 
      // Creates the class named in the stream reflectively, which needs a public no-argument
      // constructor.
      ClientSideSSLProperties properties = (ClientSideSSLProperties) Class.forName(className).newInstance();
      // The parent is set before readExternal because the transient field is not in the stream.
      properties.parentBranch = parent;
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
   * Writes this <code>ClientSideSSLProperties</code> into a <code>SerializationOutput</code> object.
   * 
   * @param out Output to write to.
   * @throws IOException
   */
  public void writeExternal(SerializationOutput out) throws IOException
    {
    out.writeByteVersion(VERSION);
    out.writeBoolean(this.useClientKeystore, "useClientKeystore");
    // Field order must match readExternal: flag, then name.
    FileUtil.writeUTF(out, this.keyStoreDataName, "keyStoreDataName");
    }

  /**
   * Reads the externalized <code>ClientSideSSLProperties</code>
   * 
   * @param in SerializationInput stream to read from.
   * @throws IOException
   */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
    int version = in.readByteVersion();
    if(version > VERSION || version < 1)
      {
      throw new UnsupportedVersion(version);
      }
    switch(version)
      {
      case 1:
        this.useClientKeystore = in.readBoolean("useClientKeystore");
        this.keyStoreDataName = FileUtil.readUTF(in, "keyStoreDataName");
        break;
      default:
        throw new UnsupportedVersion(version);
      }
    }
  
  /* @see com.ellelia.gui.ApplyableConfiguration#getName() */
  public String getName()
    {
    return STR_CLIENT_SIDE_SSL;
    }
  
  /* @see com.ellelia.gui.ApplyableConfiguration#getKey() */
  public Object getKey()
    {
    return getName();
    }
  
  /* @see com.ellelia.gui.ApplyableConfiguration#getApplyableConfigurations() */
  public Vector<ApplyableConfiguration> getApplyableConfigurations()
    {
    // No nested configurations.
    return null;
    }

  /* @see com.ellelia.gui.ApplyableConfiguration#createControl(com.ellelia.util.Branch) */
  public Component createControl(Branch parentBranch)
    {
    return new ClientSideSSLPropertiesControl(this, parentBranch);
    }
  
  public List<ParasoftExternalizable> getExternalizables()
    {
    List<ParasoftExternalizable> result = new Vector<ParasoftExternalizable>();
    // A one-element list holding only this object.
    result.add(this);
    
    return result;
    }
  
  }
