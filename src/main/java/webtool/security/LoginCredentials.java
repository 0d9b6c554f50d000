/*
 * Read-only view of a login: user, password, realm, path and NTLM flag.
 */
package webtool.security;

public interface LoginCredentials {
  public String getUser();
  public String getPassword();
  public String getRealm();
  public String getPath();
  public boolean isNTLM();
}
