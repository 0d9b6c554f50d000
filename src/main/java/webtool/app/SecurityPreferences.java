/*
 * Holds SSL, client keystore, authentication, Kerberos and MQ store settings, and persists them in
 * a versioned format. readFrom reads a wrapper (wrapper version 1 and a class name), instantiates
 * the named class by reflection, sets its parent branch, and then calls readExternal; writeOn
 * writes the same wrapper. writeExternal writes the fields newest first, so readExternal can enter
 * a switch at the stored version and fall through to the older cases. KeyStoreData and
 * Authentication are created only on first access and may stay null, which the format records with
 * presence flags.
 */
package webtool.app;

import com.ellelia.preferences.AuthenticationPreferenceProvider;
import com.ellelia.preferences.KeyStoreDataPreferenceProvider;
import com.ellelia.preferences.SecurityPreferenceProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.RelativeLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.security.Authentication;
import webtool.security.KeyStoreData;
import webtool.security.SSLUtil;

/**
 * This class contains Security settings for the Webtool Application.
 */
public class SecurityPreferences
  implements SecurityPreferenceProvider, Branch
{
  /**
   * Name given to the KeyStoreData that getKeyStoreData creates on first use.
   */
  private static final String NL_CLIENT_CERTIFICATE = "Client Certificate";

  /**
   * Message logged when setSSLPreferences is asked to trust all certificates and use the Java
   * cacerts at the same time.
   */
  private static final String STR_INCOMPATIBLE_CACERTS =
    WebtoolConstants.get("incompatible.cacerts");

  /**
   * Body format version written by writeExternal; readExternal accepts 1 through 6.
   */
  private static final int VERSION = 6;

  /**
   * These initial values match the defaults passed to readBoolean and writeBoolean in the
   * serialization methods.
   */
  private boolean trustAllCerts = true;
  private boolean useJavaCacerts = false;
  private boolean useClientKeystore = false;


  private KeyStoreData ksd;
  private Authentication authentication;
  private String kdcEndpoint = "";
  private String kerberosRealm = "";
  /** Optional user configuration of MQ trust store. */
  private RelativeLocation mqTrustStore;
  /** Optional user configuration of MQ key store. */
  private RelativeLocation mqKeyStore;
  /** Optional user configuration of MQ key store password. */
  private String mqKeyStorePassword = "";

  /**
   * Not written by writeExternal; readFrom sets it before the body is read, because nested readers
   * receive this object as their parent.
   */
  private transient Branch parentBranch;

  /**
   * Transient reference to the parent branch.
   *
   * @see webtool.security.KeyStoreData#getParentBranch()
   */
  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * Transient reference to the parent branch.
   *
   * @see KeyStoreData#setParentBranch(com.ellelia.util.Branch)
   */
  public void setParentBranch(Branch parent) {
    parentBranch = parent;
  }

  public void setUseJavaCacerts(boolean b) {
    useJavaCacerts = b;
  }

  public boolean getUseJavaCacerts() {
    return useJavaCacerts;
  }

  public void setTrustAllCerts(boolean b) {
    trustAllCerts = b;
  }

  public boolean getTrustAllCerts() {
    return trustAllCerts;
  }

  /**
   * Rejects the case where both flags are true: it logs the message and leaves all state
   * unchanged. Otherwise it updates the fields and calls SSLUtil only when a value differs. For
   * example, going from (true, false) to (false, true) applies the change, while repeating (true,
   * false) does nothing.
   */
  public void setSSLPreferences(boolean trustAll, boolean javaCacerts) {
    if (trustAll && javaCacerts) {
      AppLogger.firewall(STR_INCOMPATIBLE_CACERTS);
      return;
    }
    if (javaCacerts != getUseJavaCacerts() || trustAll != getTrustAllCerts()) {
      setTrustAllCerts(trustAll);
      setUseJavaCacerts(javaCacerts);
      SSLUtil.setSSLProperties(trustAll, javaCacerts);
    }
  }

  /** Implementation for security preferences. */
  public KeyStoreDataPreferenceProvider getKeyStoreDataPreferenceProvider() {
    return getKeyStoreData();
  }

  /** Implementation for security preferences. */
  public KeyStoreData getKeyStoreData() {
    // Creates the object on first call, so this getter never returns null, though the field stays
    // null until it is called or read.
    if (ksd == null) {
      ksd = new KeyStoreData(NL_CLIENT_CERTIFICATE);
    }
    return ksd;
  }

  /** Implementation for security preferences. */
  public boolean getUseClientKeystore() {
    return useClientKeystore;
  }

  public void setUseClientKeystore(boolean arg) {
    useClientKeystore = arg;
  }

  /** Implementation for security preferences. */
  public AuthenticationPreferenceProvider getAuthenticationPreferenceProvider() {
    return getAuthentication();
  }

  /** Implementation for security preferences. */
  public Authentication getAuthentication() {
    if (authentication == null) {
      authentication = new Authentication();
    }
    return authentication;
  }

  /** Implementation for security preferences. */
  public String getKDCEndpoint() {
    return kdcEndpoint;
  }

  public void setKDCEndpoint(String kdcEndpoint) {
    this.kdcEndpoint = kdcEndpoint;
  }

  /** Implementation for security preferences. */
  public String getKerberosRealm() {
    return kerberosRealm;
  }

  public void setKerberosRealm(String kerberosRealm) {
    this.kerberosRealm = kerberosRealm;
  }

  public RelativeLocation getMQTrustStore() {
    return mqTrustStore;
  }

  public void setMQTrustStore(RelativeLocation trustStore) {
    mqTrustStore = trustStore;
  }

  public RelativeLocation getMQKeyStore() {
    return mqKeyStore;
  }

  public void setMQKeyStore(RelativeLocation keyStore) {
    mqKeyStore = keyStore;
  }

  public String getMQKeyStorePassword() {
    return mqKeyStorePassword;
  }

  public void setMQKeyStorePassword(String mqKeyStorePassword) {
    this.mqKeyStorePassword = mqKeyStorePassword;
  }

  /**
   * Construct security preferences by reading from the serialization input stream.
   * @param in input stream
   * @param parent branch
   * @return security preferences
   * @throws IOException if an error occurs while reading
   * @throws ClassNotFoundException if the class of a serialized object cannot be found
   */
  public static SecurityPreferences readFrom(SerializationInput in, Branch parent)
    throws IOException, ClassNotFoundException {
    // Wrapper layout, mirrored by writeOn: start of class, an int wrapper version that must be 1,
    // the class name, the versioned body, then end of class.
    in.startClass();
    int tver = in.readIntVersion();
    if (tver != 1) {
      throw new UnsupportedVersion(tver);
    }
    String name = in.readClassName();
    SecurityPreferences securityPreferences;
    try {
      // The class named in the stream is loaded and built with its no-argument constructor;
      // instantiation and access errors are rethrown as IOException carrying the original message.
      Class securityPreferencesClass = Class.forName(name);
      securityPreferences = (SecurityPreferences)securityPreferencesClass.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    // Must be set before readExternal, since KeyStoreData and RelativeLocation readers are given
    // this object as their parent.
    securityPreferences.parentBranch = parent;
    securityPreferences.readExternal(in);
    in.endClass();
    return securityPreferences;
  }

  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }

    // The cases have no break statements, so a stream of version N reads the fields added in N and
    // then those of every older version. For example, version 4 reads kdcEndpoint and
    // kerberosRealm, then authentication, keystore and the three boolean flags.
    switch (version) {
      // Version 6 stores the MQ password encrypted and ahead of the MQ stores.
      case 6: mqKeyStorePassword = in.readEncryptedString("mqKeyStorePassword"); // fall through 5
      case 5:
        if (in.readBoolean("mqTrustStore")) {
          mqTrustStore = RelativeLocation.readFrom(in, this);
        }
        if (in.readBoolean("mqKeyStore")) {
          mqKeyStore = RelativeLocation.readFrom(in, this);
        }
        // Version 5 stored the password in plain form after the stores; the check keeps a version
        // 6 stream from reading a second password.
        if (version == 5) { // fall through
          mqKeyStorePassword = in.readUTF("mqKeyStorePassword");
        }
      case 4:
        kdcEndpoint = in.readUTF("kdcEndpoint");
        kerberosRealm = in.readUTF("kerberosRealm");
      case 3:
        if (in.readBoolean("authentication")) {
          authentication = Authentication.readFrom(in);
        }
      case 2:
        if (in.readBoolean("keyStoreData")) {
          ksd = KeyStoreData.readFrom(in, this);
        }
        useClientKeystore = in.readBoolean("useClientKeystore", false);
      case 1:
        trustAllCerts = in.readBoolean("trustAllCerts", true);
        useJavaCacerts = in.readBoolean("useJavaCacerts", false);
    }
  }

  /**
   * The int version 1 written here is the wrapper version that readFrom checks, and is separate
   * from VERSION.
   */
  public void writeOn(SerializationOutput out)
    throws IOException {
    out.startClass(this);
    // Force static method reading.
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out)
    throws IOException {
    // Writes the version 6 layout in the order that readExternal's case 6 path reads it back.
    out.writeByteVersion(VERSION);

    out.writeEncryptedString(mqKeyStorePassword, "mqKeyStorePassword");

    // A presence flag comes before each optional object, so the reader knows whether to call its
    // readFrom.
    out.writeBoolean(mqTrustStore != null, "mqTrustStore");
    if (mqTrustStore != null) {
      mqTrustStore.writeOn(out);
    }

    out.writeBoolean(mqKeyStore != null, "mqKeyStore");
    if (mqKeyStore != null) {
      mqKeyStore.writeOn(out);
    }

    out.writeUTF(kdcEndpoint, "kdcEndpoint");
    out.writeUTF(kerberosRealm, "kerberosRealm");

    // Version 3
    boolean b = (authentication != null);
    out.writeBoolean(b, "authentication");
    if (b) { authentication.writeOn(out); }

    // Version 2
    b = (ksd != null);
    out.writeBoolean(b, "keyStoreData");
    if (b) { ksd.writeOn(out); }
    out.writeBoolean(useClientKeystore, "useClientKeystore", false);

    // Version 1
    out.writeBoolean(trustAllCerts, "trustAllCerts", true);
    out.writeBoolean(useJavaCacerts, "useJavaCacerts", false);
  }
}
