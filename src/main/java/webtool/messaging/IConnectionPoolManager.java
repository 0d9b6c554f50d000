package webtool.messaging;

/**
 * JMS(and others if necessary) connection pool manager convenience interfaces
 *
 */
public interface IConnectionPoolManager {
	
	/**
	 * Called to drop every connection pooled by the implementer.
	 */
	public void purgeConnectionPool();

}
