/*
 * Stores the URL, user name and password for two registries, plus a send-results flag, and reads
 * and writes them through SerializationInput and SerializationOutput. writeOn wraps writeExternal
 * in an outer frame that holds version 1 and a class name. readFrom reads that frame, creates the
 * named class by reflection, lets readExternal fill the fields, and then attaches the transient
 * parent. The constructor and the setters store null as an empty string, so the string getters
 * return non-null values.
 */
package webtool.app.soaregistry;

import com.ellelia.preferences.SOARegistryPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Preferences on -how to- access CentraSite and ALER (user, pass and URL).
 */
public class RegistryPreferences implements SOARegistryPreferenceProvider, Branch {
  /**
   * This is the inner format version that writeExternal writes. readExternal accepts 1 up to this
   * value, and version 2 adds the leading boolean flag.
   */
  private static final int VERSION = 2;

  private String ccUrl, ccUsername, ccPassword;
  private boolean sendResultsToCentraSite = false;
  private String alerUrl, alerUsername, alerPassword;

  /**
   * writeExternal does not write this field, so readFrom must assign it again after loading.
   */
  private transient Branch parent;

  /**
   * readFrom's reflective newInstance call uses this no-argument constructor, so parent stays null
   * until readFrom sets it.
   */
  public RegistryPreferences() {
    this(null);
  }

  public RegistryPreferences(Branch parent) {
    ccUrl = "";
    ccUsername = "";
    ccPassword = "";
    alerUrl = "";
    alerUsername = "";
    alerPassword = "";
    this.parent = parent;
  }

  public Branch getParentBranch() {
    return parent;
  }

  public static RegistryPreferences readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
    in.startClass();
    int tver = in.readIntVersion();
    switch (tver) {
      case 1:
        String name = in.readClassName();
        RegistryPreferences preferences;
        try {
          // An unknown name raises ClassNotFoundException, which leaves this method unwrapped. The
          // cast raises ClassCastException if the class is not a RegistryPreferences.
          Class preferencesClass = Class.forName(name);
          preferences = (RegistryPreferences) preferencesClass.newInstance();
        } catch (InstantiationException e) {
          throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
          throw new IOException(e.getMessage());
        }
        preferences.readExternal(in);
        in.endClass();
        preferences.parent = parent;
        return preferences;
      default:
        throw new UnsupportedVersion(tver);
    }
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    } else {
      switch (version) {
        // There is no break here. Version 2 reads the flag and then falls through to the version 1
        // fields, while version 1 data skips the flag and leaves it false. The read order must
        // match writeExternal exactly.
        case VERSION:
          setSendResultsToCentraSite(in.readBoolean("sendResultsToCentraSite", false));
        case 1:
          this.setCentraSiteUrl(in.readUTF("ccUrl"));
          this.setCentraSiteUsername(in.readUTF("ccUsername"));
          this.setCentraSitePassword(in.readEncryptedString("ccPassword"));
          this.setALERUrl(in.readUTF("alerUrl"));
          this.setALERUsername(in.readUTF("alerUsername"));
          this.setALERPassword(in.readEncryptedString("alerPassword"));
          break;
      }
    }
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    // The outer frame version stays 1 even though the inner VERSION is 2, and readFrom accepts
    // only outer version 1.
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeBoolean(sendResultsToCentraSite, "sendResultsToCentraSite", false);
    out.writeUTF(ccUrl, "ccUrl");
    out.writeUTF(ccUsername, "ccUsername");
    out.writeEncryptedString(ccPassword, "ccPassword");
    out.writeUTF(alerUrl, "alerUrl");
    out.writeUTF(alerUsername, "alerUsername");
    out.writeEncryptedString(alerPassword, "alerPassword");
  }

  public String getCentraSitePassword() {
    return ccPassword;
  }

  public String getCentraSiteUrl() {
    return ccUrl;
  }

  public String getCentraSiteUsername() {
    return ccUsername;
  }

  public void setCentraSitePassword(String password) {
    // Null becomes an empty string, the same default that the constructor sets.
    ccPassword = password == null ? "" : password;
  }

  public void setCentraSiteUsername(String username) {
    ccUsername = username == null ? "" : username;
  }

  public void setCentraSiteUrl(String url) {
    ccUrl = url == null ? "" : url;
  }

  public String getALERPassword() {
    return alerPassword;
  }

  public String getALERUrl() {
    return alerUrl;
  }

  public String getALERUsername() {
    return alerUsername;
  }

  public void setALERPassword(String password) {
    alerPassword = password == null ? "" : password;
  }

  public void setALERUsername(String username) {
    alerUsername = username == null ? "" : username;
  }

  public void setALERUrl(String url) {
    alerUrl = url == null ? "" : url;
  }

  public boolean getSendResultsToCentraSite() {
    return sendResultsToCentraSite;
  }

  public void setSendResultsToCentraSite(boolean sendResultsToCentraSite) {
    this.sendResultsToCentraSite = sendResultsToCentraSite;
  }
}
