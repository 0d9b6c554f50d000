/*
 * Static helpers that walk a KeyStoreDataProvider's key store names, resolve each name the
 * provider says it uses into KeyStoreData, and query or register the data sources that data relies
 * on. Names the provider does not use are skipped, and a KeyStoreException during resolution is
 * logged and treated like an absent entry.
 */
package webtool.security;

import com.ellelia.data.IDataSourceInformationProvider;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyIterator;

import java.security.KeyStoreException;
import java.util.Iterator;
import java.util.Set;

public class KeyStoreDataUtil {
  public static boolean isKeyStoreUsingDataSource(KeyStoreDataProvider provider) {
    boolean ret = false;
    
    // Scans every name without stopping early; the result is true if any resolved entry uses a
    // data source.
    for (Iterator it = getAllVisibleKeyStores(provider); it.hasNext();) {
      String dsName = (String)it.next();
      KeyStoreData data = getKeyStoreDataUsed(provider, dsName);
      if (data != null && data.isUsingDataSource()) {
        ret = true;
      }
    }

    return ret;
  }
  public static void addDataSources(KeyStoreDataProvider provider, TopBatchContext context) {
    for (Iterator it = getAllVisibleKeyStores(provider); it.hasNext();) {
      String keyStoreName = (String)it.next();
      KeyStoreData data = getKeyStoreDataUsed(provider, keyStoreName);
      // Only entries that directly use the provider's own data source name add their sources; a
      // provider that is not an IDataSourceInformationProvider passes null here.
      if (data != null && data.directlyUsesDataSource(getProviderDataSourceName(provider))) {
        data.addDataSources(context);
      }
    }
  }
  public static String getDataSourceName(KeyStoreDataProvider provider, String keyStoreName) {
    String ret = null;
    KeyStoreData data = getKeyStoreDataUsed(provider, keyStoreName);
    if (data != null) {
      ret = data.getDataSourceName();
    }
    return ret;
  }
  private static KeyStoreData getKeyStoreDataUsed(KeyStoreDataProvider provider, String keyStoreName) {
    KeyStoreData data = null;
    if (provider != null && provider.usesKeyStoreData(keyStoreName)) {
      try {
        data = provider.getKeyStoreData(keyStoreName);
      } catch (KeyStoreException e) {
        AppLogger.logException(e);
      }
    }
    return data;
  }
  /**
   * Returns the iterator of the provider's name set, or an empty iterator when the set is null, so
   * callers can loop without a null check.
   */
  private static Iterator getAllVisibleKeyStores(KeyStoreDataProvider provider) {
    Iterator ret = new EmptyIterator();
    
    Set set = provider.getKeyStoreDatas();
    if (set != null) {
      for (Iterator it = set.iterator(); it != null; ) {
        ret = it;
        break;
      }
    }
    return ret;
  }
  private static String getProviderDataSourceName(KeyStoreDataProvider provider) {
    String ret = null;
    if (provider instanceof IDataSourceInformationProvider) {
      ret = ((IDataSourceInformationProvider)provider).getDataSourceName();
    }
    return ret;
  }
}
