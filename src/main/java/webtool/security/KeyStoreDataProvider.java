/*
 * A KeyStoreDataUser that also stores KeyStoreData, lists its sorted names and fetches one by
 * name, possibly throwing KeyStoreException.
 */
package webtool.security;

import java.security.KeyStoreException;
import java.util.SortedSet;

public interface KeyStoreDataProvider extends KeyStoreDataUser
{
  public void addKeyStoreData(KeyStoreData keyStoreData);
  public SortedSet<String> getKeyStoreDatas();
  public KeyStoreData getKeyStoreData(String keyStoreDataName) throws KeyStoreException;
}
