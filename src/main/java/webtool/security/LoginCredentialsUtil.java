/*
 * Builds LoginCredentials as RealmPassword objects and finds the stored credentials that match a
 * realm, URL and NTLM flag by delegating to PasswordProviderUtil. Matching only considers
 * RealmPassword instances; any other implementation is logged and skipped.
 */
package webtool.security;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import webtool.site.PasswordProviderUtil;
import webtool.site.RealmPassword;
import webtool.site.RealmPasswordAuthenticator;

public class LoginCredentialsUtil {
  public static LoginCredentials createLoginCredentials (String username, String password) {
    // Realm and URL are null and both flags are false, so only the user name and password are set;
    // such credentials carry no realm or path to match on.
    return new RealmPassword(null, username, password, null, false, false);
  }
  public static LoginCredentials createLoginCredentials (String realm, String path, String username, String password, boolean isNTLM) {
    URL url = null;
    if (path != null) {
      try {
        url = new URL(path);
      } catch (MalformedURLException e) {
        // A malformed path is only logged; the credentials are still built, with a null URL.
        Logger.getLogger().warn("Unable to get url from path: " + path);
      }
    }
    return new RealmPassword(realm, username, password, url, false, isNTLM);
  }
  public static LoginCredentials getMatchingPassword(String realm, String path, boolean isNTLM, List<LoginCredentials> passwords) throws MalformedURLException {
    List<RealmPassword> converted = convertToRealmPasswords(passwords);
    // Unlike the two creators, this method lets a malformed path propagate as
    // MalformedURLException.
    return PasswordProviderUtil.getMatchingPassword(realm, new URL(path), null, null, isNTLM, false, converted, false);
  }
  private static List<RealmPassword> convertToRealmPasswords(List<LoginCredentials> passwords) {
    List<RealmPassword> converted = new LinkedList<RealmPassword>();
    for (LoginCredentials pass: passwords) {
      if (pass instanceof RealmPassword) {
        converted.add((RealmPassword)pass);
      } else {
        Logger.getLogger().error("Expected RealmPassword but got: " + pass.getClass().toString());
      }
    }
    return converted;
  }
  public static String getRealm(String authenticationHeader) {
    return RealmPasswordAuthenticator.getRealm(authenticationHeader);
  }
}
