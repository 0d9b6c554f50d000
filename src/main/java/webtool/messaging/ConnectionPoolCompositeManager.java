package webtool.messaging;

import com.ellelia.util.Util;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class helps aggregate all of the connection pool managers and
 * handles purging them.
 * 
 */
public class ConnectionPoolCompositeManager {
	/**
	 * Shared by the whole program. Managers are never removed, and the same manager can be added
	 * more than once.
	 */
	private static final Vector<IConnectionPoolManager> _pool = new Vector<IConnectionPoolManager>();
	
	/**
	 * Adds a connection pool manager to the list.
	 * @param connPoolManager the connection pool manager to add
	 */
	public static void addConnectionPoolManager(IConnectionPoolManager connPoolManager){
		// Nulls are rejected so the purge loop never meets a null entry.
		if(connPoolManager != null){
		_pool.add(connPoolManager);
		Logger.getLogger().debug("Added an IConnectionPoolManager: " + Util.debug(connPoolManager));
		}
		else {
			Logger.getLogger().debug("Attempted to add null IConnectionPoolManager object");
		}
	}	
	
	/**
	 * Tells all registered connection pool managers to purge
	 * their connection pools.
	 */
	public static void purgeConnectionPool(){
		// Managers are purged in the order they were registered.
		Iterator it = _pool.iterator();
		while(it.hasNext()){
			IConnectionPoolManager mgr = (IConnectionPoolManager)it.next();
			mgr.purgeConnectionPool();
		}
	}
}
