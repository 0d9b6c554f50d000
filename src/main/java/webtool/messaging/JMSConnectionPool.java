/*
 * Pools JMS connections for one JNDI context and connection factory. getConnection reuses an idle
 * shared connection first and creates a new one otherwise. Callers return a connection through
 * shareConnection, which puts it back as idle, or closeConnection. Each lent connection is tracked
 * so that clear can close it along with the idle ones. Once the pool is disabled, returned
 * connections are closed instead of shared. lookup caches resolved destinations by name.
 */
package webtool.messaging;

import com.ellelia.net.jms.JMSMessageUtil;
import com.ellelia.util.DetailedMessageException;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnectionFactory;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import webtool.security.Authentication;
import webtool.tool.ErrorOutputBatchContext;

public class JMSConnectionPool {
	
	private JNDIProperties jndiProperties;
	
	private InitialContext ictx;
	private ConnectionFactory connectionFactory;
	/**
	 * Idle connections ready for reuse, taken from the front.
	 */
	private final List<Connection> shareConnections;
	private boolean active;
	private Map<String,Object> destinations;
	/**
	 * Connections currently lent out, kept so clear can close them.
	 */
	private List<Connection> activeConnections;
	
	public JMSConnectionPool(JNDIProperties jndiProperties, InitialContext ictx, ConnectionFactory connectionFactory) {
		this.jndiProperties = jndiProperties;
		this.ictx = ictx;
		this.connectionFactory = connectionFactory;
		shareConnections = Collections.synchronizedList(new LinkedList<Connection>());
		destinations = new HashMap<String,Object>();
		active = true;
		activeConnections = Collections.synchronizedList(new LinkedList<Connection>());
	}
	
	public InitialContext getInitialContext() {
		return ictx;
	}
	
	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	public Connection getConnection(Authentication a, ErrorOutputBatchContext c)
		throws	JMSException,
				IOException,
				NamingException,
				DetailedMessageException {

		Object o = null;
		// The isEmpty check and the remove share one lock, so two threads cannot take the same
		// idle connection.
		synchronized(shareConnections) {
			if (!shareConnections.isEmpty()) {
				o = shareConnections.remove(0);
			}
		}
		if (o == null) {
			// The factory type is tried as queue, then topic, then generic, and the matching
			// JMSConnectionUtil method creates the connection.
			if (JMSConnectionUtil.isQueueConnectionFactory(connectionFactory, jndiProperties)) {
				o = JMSConnectionUtil.createQueueConnection((QueueConnectionFactory)connectionFactory,a,c);
	    	} else if (JMSConnectionUtil.isTopicConnectionFactory(connectionFactory, jndiProperties)) {
	    		o = JMSConnectionUtil.createTopicConnection((TopicConnectionFactory)connectionFactory,a,c);
	    	} else {	// connectionFactory is ConnectionFactory
	    		o = JMSConnectionUtil.createConnection(connectionFactory,a,c);
	    	}
		}
		activeConnections.add((Connection) o);
		return (Connection) o;
	}
	
	/**
	 * A connection returned while the pool is enabled goes back to the idle list; after
	 * setPoolEnabled(false) it is closed instead.
	 */
	public void shareConnection(Connection connection) throws JMSException {
		activeConnections.remove(connection);
		if(active) {
			shareConnections.add(connection);
		} else {
			Logger.getLogger().debug("closing javax.jms.Connection");
			connection.close();
		}
	}
	
	public void closeConnection(Connection connection) throws JMSException {
		activeConnections.remove(connection);
		Logger.getLogger().debug("closing javax.jms.Connection");
		connection.close();
	}
	
	public void setPoolEnabled(boolean status) {
		active = status;
	}
	
	/**
	 * The finally block closes the lent and idle connections even when closing the InitialContext
	 * fails.
	 */
	public void clear() {
		try {
			if(ictx != null) {
				Logger.getLogger().debug("closing InitialContext");
				ictx.close();
			}
		} catch (NamingException ex) {
			Logger.getLogger().warnTrace(ex);
        } finally {
            closeConnections(activeConnections);
            closeConnections(shareConnections);
        }
	}
    
    /**
     * A failed close is logged and the loop moves on. Each entry is removed, so the list ends
     * empty.
     */
    private void closeConnections(List<Connection> connections) {
        synchronized(connections) {
            for(Iterator<Connection> iter = connections.iterator(); iter.hasNext();) {
                Connection conn = iter.next();
                try {
                	Logger.getLogger().debug("closing javax.jms.Connection");
                    conn.close();
                } catch (JMSException ex) {
                	Logger.getLogger().warnTrace(ex);
                }
                iter.remove();
            }
        }
    }
	
	/**
	 * Results are cached by destination name only, so the session passed on the first lookup
	 * decides the cached object. A null result is stored but looked up again on the next call.
	 */
	public synchronized Object lookup(String destination,Object session) throws NamingException {
		Object obj = destinations.get(destination);
		if(obj==null) {
			obj = JMSMessageUtil.attemptContextThenPhysicalDestinationLookup(ictx,session,destination,jndiProperties.getUseP2P());
			destinations.put(destination, obj);
		}
		return obj;
	}

}
