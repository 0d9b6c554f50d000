package webtool.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  In its current form, this class is a singleton that manages
 *  a hash map of JMSConnectionPool objects. It implements
 *  IConnectionPoolManager and registers itself with the
 *  ConnectionPoolCompositeManager when first created.
 */
public final class JMSConnectionPoolManager implements IConnectionPoolManager
{
    //Prefix used for naming thread that is closing Connections for connection pool
    private static final String CLEAR_THREAD_NAME_PREFIX = "Closing JMS Pooled connections for ";
	/**
	 * Pools are keyed by name. The map is synchronized for single get, put and size calls.
	 */
	private static final Map<String, JMSConnectionPool> poolMap =  Collections
	        .synchronizedMap(new HashMap<String, JMSConnectionPool>()); 
    
	private static JMSConnectionPoolManager _instance;
	/**
	 * Returns an instance of this ConnectionPoolManager object.
	 * It is a singleton and should be treated as such
	 */
	public static synchronized JMSConnectionPoolManager instance() {
	    
	    // Registration with ConnectionPoolCompositeManager happens together with creation of the
	    // instance.
	    if(_instance == null){
	        _instance = new JMSConnectionPoolManager();
	        ConnectionPoolCompositeManager.addConnectionPoolManager(_instance);
	    }
	    
	    return _instance;
	    
	} 

	
	//Ensure that this class cannot be instantiated as it is meant to
	//be thought of as a singleton
	private JMSConnectionPoolManager(){}

	
	public void registerPool(String poolName, JMSConnectionPool pool)
	{
	   // The first pool registered under a name is kept; later ones with the same name are
	   // ignored.
	   if( !poolMap.containsKey(poolName) ) {
		   poolMap.put(poolName,pool);
	   }
	}
	 
	/**
	 * If the pool exists, stops its sharing and closes its connections.
	 * @param poolName unique name that identifies a pool.
	 */
	public void removePool(String poolName)
	{
	    // The pool is taken out of the map, so getPool no longer returns it after this.
	    JMSConnectionPool pool = poolMap.remove(poolName);
	    if (pool != null) {
	        //stop sharing, then close up shop.
	        pool.setPoolEnabled(false);
	        pool.clear();
	    }
	}

	public JMSConnectionPool getPool(String poolName)
	{
	    return poolMap.get(poolName);
	}
	
	/**
	 * Purges connections in each pool by stopping connection sharing, 
	 * then closing them.
	 */
	@Override
	public synchronized void purgeConnectionPool(){
		Map.Entry<String, JMSConnectionPool> entry;
		for(Iterator<Map.Entry<String, JMSConnectionPool>> itr = poolMap.entrySet().iterator() ; itr.hasNext();)
		{
			entry = itr.next();
			JMSConnectionPool pool  = entry.getValue();
			if (pool != null) {
                // Each pool is cleared on its own thread, so purging does not wait on closes.
                // Pools may still be closing after this method returns, while the map is already
                // empty.
                new Thread(CLEAR_THREAD_NAME_PREFIX + pool) {
                    @Override
                    public void run() {
                    	pool.setPoolEnabled(false);
                        pool.clear();
                    }
                }.start();	
			}
		    itr.remove();
		}
		poolMap.clear();
	}
	
	
	/**
	 * Returns current number of connection pools maintained by 
	 * this class.
	 */
	public int getCurrentNumberOfPools()
	{
		return poolMap.size();
	}
	
	
	@Override
	public void finalize() throws Throwable{
		try{
	       purgeConnectionPool();
		}finally{
			super.finalize();
		}
	}
	
}
