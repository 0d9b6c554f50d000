/*
 * Contract for holders of named KeyStoreData entries: add one, list the sorted names, and look one
 * up by name.
 */
package webtool.security;

import java.util.SortedSet;

public interface KeyStoreDataOwner
{
  public void addKeyStoreData(KeyStoreData keyStoreData);
  public KeyStoreData findBestKeyStoreData(String name);
  public SortedSet<String> getKeyStoreDataNames();
  public KeyStoreData resolveKeyStoreData(String name);
}
