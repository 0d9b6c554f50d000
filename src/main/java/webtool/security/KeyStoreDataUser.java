/*
 * Reports a key store rename to a user and asks whether a given name is in use.
 */
package webtool.security;

public interface KeyStoreDataUser
{
  public void keyStoreDataNameChanged(String oldName, String newName);
  public boolean usesKeyStoreData(String name);
}
