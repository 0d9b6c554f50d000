/*
 * Holds a test suite's authentication settings: a flag for using the parent suite's settings, and
 * a list of realm passwords. getPassword matches a request against the list through
 * PasswordProviderUtil, while getFirstGenericPasswordJUnit picks the first usable entry that is
 * not tied to a realm or path. readFrom and writeOn wrap readExternal and writeExternal with a
 * class header. The body has two versions, and a version 1 body, which held a single
 * Authentication, is turned into at most one realm password on read.
 */
package webtool.test;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.security.Authentication;
import webtool.site.PasswordProvider;
import webtool.site.PasswordProviderUtil;
import webtool.site.RealmPassword;

public class InheritingAuthentication implements ApplyableConfiguration, ParasoftExternalizable,
                                                 PasswordProvider {

  /**
   * Body version written by writeExternal; readExternal accepts values from 1 up to this one.
   */
  private static final int VERSION = 2;
  
  private boolean inheritingSettings =  true;
  private List<RealmPassword> passwords = new Vector<RealmPassword>();
  
  

  
  private static final String STR_INHERIT_AUTH = WebtoolConstants.get("authentication");
  
  
  public InheritingAuthentication() {
    super();
  }

  public boolean isInheritingSettings() {
    return inheritingSettings;
  }

  public void setInheritingSettings( boolean inheritingSettings) {
    this.inheritingSettings = inheritingSettings;
  }
  

  /**
   * The proactive argument is not passed on; matching uses the realm, the URL and the ntlm flag
   * against the stored list.
   */
  public RealmPassword getPassword(String realm, URL url, boolean proactive, boolean ntlm) {
    RealmPassword pass = null;
      pass = PasswordProviderUtil.getMatchingPassword(realm, url, null, null, ntlm,
                                                      false, passwords, false);
    return pass;
  }
  
  public List<RealmPassword> getPasswords() {
    return passwords;
  }

  public void addPassword( RealmPassword password) {
    this.passwords.add(password);
  }

  /**
   * Keeps the given list by reference, so later addPassword calls change the caller's list.
   */
  public void setPasswords( List<RealmPassword> passwords) {
    this.passwords = passwords;
  }
  /**
   * Returns the first valid login credentials (username and password) for JUnit.
   */
  public RealmPassword getFirstGenericPasswordJUnit() {
    RealmPassword password = null;
    boolean foundMatch = false;
    // The loop stops at the first entry whose user and password are non-blank and whose realm and
    // path are both generic; the result is null when no entry qualifies. Example: entries (realm
    // "", path "/docs") and then (realm null, path "/") yield the second one.
    for (Iterator<RealmPassword> it = passwords.iterator(); !foundMatch && it.hasNext();) {
      RealmPassword tempRealmPass = it.next();

      String tempUsername = tempRealmPass.getUser();
      String tempPassword = tempRealmPass.getPassword();

      if (isUsernameAndPasswordValid(tempUsername, tempPassword)) {
        if (isRealmPasswordGeneric(tempRealmPass)) {
          foundMatch = true;
          password = tempRealmPass;
        }
      }
    }

    return password;
  }

  private boolean isRealmPasswordGeneric(RealmPassword password) {
    boolean isGeneric = isRealmGeneric(password.getRealm());
    isGeneric &= isPathGeneric(password.getPath());
    return isGeneric;
  }

  /**
   * A null or all-whitespace realm counts as generic.
   */
  private boolean isRealmGeneric(String realm) {
    boolean isGeneric = true;

    if (realm != null) {
      isGeneric = realm.trim().length() == 0;
    }

    return isGeneric;
  }

  /**
   * A null or blank path, or exactly "/", counts as generic; " / " does not, because the equality
   * test uses the untrimmed path.
   */
  private boolean isPathGeneric(String path) {
    boolean isGeneric = true;

    if (path != null && path.trim().length() > 0) {
      isGeneric = path.equals("/");
    }

    return isGeneric;
  }

  /**
   * Both values must be non-null and contain at least one non-whitespace character.
   */
  private boolean isUsernameAndPasswordValid(String username, String password) {
    boolean isValid = (username != null);
    isValid &= (password != null);
    if (isValid) {
      isValid &= username.trim().length() > 0;
      isValid &= password.trim().length() > 0;
    }
    return isValid;
  }
 

  public String getName() {
    return STR_INHERIT_AUTH;
  }
  public Object getKey() {
    return getName();
  }
  public Vector getApplyableConfigurations() {
    return null;
  }
  public Component createControl( Branch parent) {
    return new InheritingAuthenticationControl( this, false );
  }
  
  /**
   * The outer header version must be exactly 1. The class named in the stream is created
   * reflectively, and a class that is not this type fails the cast with ClassCastException.
   */
  public static InheritingAuthentication readFrom( SerializationInput in) throws IOException, ClassNotFoundException {

    in.startClass();
    int tver = in.readIntVersion();
    if (tver!=1)
      throw new UnsupportedVersion(tver);
    String name = in.readClassName();
    
    InheritingAuthentication authentication;
    try
      {
      Class<?> authenticationClass = Class.forName(name);
      authentication = (InheritingAuthentication) authenticationClass.newInstance();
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
  
  /**
   * Version 2 reads the password list first and drops entries whose user or password lacks
   * content. Case 2 runs on into the empty default, so both versions then read the inheriting
   * flag.
   */
  public void readExternal( SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    
    if (version > VERSION || version < 1)
      throw new UnsupportedVersion(version);
    
    switch (version)
    { 
    case 1:
      break;
    case 2:
    {
      
      int size = in.readInt("passwordsSize");
      while (size-- > 0)
      {
        RealmPassword pass = RealmPassword.readFrom(in);
        if (!StringUtil.hasContent(pass.getPassword()) || !StringUtil.hasContent(pass.getUser()))
          continue;
        passwords.add(pass);
      }
    }
    default:
    }
    
    inheritingSettings = in.readBoolean( "inheritingSettings", true);
    // A version 1 body carries a legacy Authentication after the flag. Only when it has both a
    // username and a password does it become one realm password with an empty realm, with NTLM set
    // when its type was NTLM.
    if (version < 2)
    {
      Authentication authentication = Authentication.readFrom(in);
      if (!StringUtil.hasContent(authentication.getUsernameStr())
          || !StringUtil.hasContent(authentication.getPasswordStr()))
        return;
            
      RealmPassword password = new RealmPassword("", authentication.getUsernameStr(), authentication
          .getPasswordStr(), null, false, authentication.getAuthType() == Authentication.AUTH_TYPE_NTLM);
      passwords.add(password);
    }

  }
  
  
  /**
   * The header is always written as version 1, the only value readFrom accepts, while the body is
   * written at VERSION.
   */
  public void writeOn( SerializationOutput out) throws IOException {
    out.startClass( this);
    out.writeIntVersion( 1);
    out.writeClassName();
    
    writeExternal(out);
    
    out.endClass();
  }
  
  public void writeExternal( SerializationOutput out) throws IOException {
    out.writeByteVersion( VERSION);
    
    // A null list is written as size 0, so readExternal reads no entries back.
    int size = passwords != null ? passwords.size() : 0;
    out.writeInt( size, "passwordsSize");
    if (passwords != null)
    {
      for (RealmPassword password : passwords)
        password.writeOn( out);
    }
    
    out.writeBoolean( inheritingSettings, "inheritingSettings", true);
  }
  public List<ParasoftExternalizable> getExternalizables() {
    List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
    list.add( this);
    return list;
  }
}
