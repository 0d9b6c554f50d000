package webtool.messaging;

import com.ellelia.util.DetailedMessageException;

import java.io.IOException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.NamingException;

import webtool.security.Authentication;
import webtool.tool.ErrorOutputBatchContext;

/**
 * @suppress
 */
public class JMSConnectionUtil
{

    /**
     * Determines if the connection factory passed in is a QueueConnectionFactory
     * and a point-to-point domain is used.
     * @param connectionFactory the factory
     * @param jndiProperties the JNDI properties to determine if P2P or Pub/Sub
     * @return true if it is a QueueConnectionFactory and a P2P domain is used, false otherwise.
     */
    public static boolean isQueueConnectionFactory(Object connectionFactory, JNDIProperties jndiProperties)
    {
        // A factory object may implement both QueueConnectionFactory and TopicConnectionFactory,
        // so the P2P flag decides the domain. For the same arguments this check and
        // isTopicConnectionFactory are never both true.
        return connectionFactory instanceof QueueConnectionFactory
            && jndiProperties.getUseP2P();
    }

    /**
     * Determines if the connection factory passed in is a TopicConnectionFactory
     * and a publish/subscribe domain is used.
     * @param connectionFactory the factory
     * @param jndiProperties the JNDI properties to determine if P2P or Pub/Sub
     * @return true if it is a TopicConnectionFactory and a Pub/Sub domain is used,
     *     false otherwise.
     */
    public static boolean isTopicConnectionFactory(Object connectionFactory, JNDIProperties jndiProperties)
    {
        // This mirrors isQueueConnectionFactory with the flag inverted. Both checks are false when
        // the factory lacks the interface for the chosen domain.
        return connectionFactory instanceof TopicConnectionFactory
            && !jndiProperties.getUseP2P();
    }

    /**
     * Creates a JMS Connection.
     * @param connectionFactory the connection factory.
     * @param auth the authentication configuration.
     * @param localContext the local variable context.
     * @return the Connection
     * @throws JMSException
     * @throws IOException
     * @throws NamingException
     * @throws DetailedMessageException
     */
    public static Connection createConnection(ConnectionFactory connectionFactory,
        Authentication auth,
        ErrorOutputBatchContext localContext)
        throws JMSException, IOException, NamingException, DetailedMessageException
    {
        // The username and password are read from the local context only when authentication is
        // on. Otherwise the factory's no-argument method is used.
        Connection connection;
        if (auth.getUseAuth())
        {
            String userName = auth.getUsernameValue(localContext);
            String password = auth.getPasswordValue(localContext);
            // Only the username goes into the debug log; the password is replaced by a fixed mask.
            Logger.getLogger().debug("ConnectionFactory." //$NON-NLS-1$
                + "connectionFactory(\"" + userName + "\", \"****\")");
            connection = connectionFactory.createConnection(userName, password);
        }
        else
        {
            Logger.getLogger().debug("ConnectionFactory." //$NON-NLS-1$
                + "createConnection()"); //$NON-NLS-1$
            connection = connectionFactory.createConnection();
        }
        return connection;
    }

    /**
     * Creates a JMS QueueConnection (for P2P messaging)
     * @param queueConnectionFactory the connection factory.
     * @param auth the authentication configuration.
     * @param localContext the local variable context.
     * @return the QueueConnection
     * @throws JMSException
     * @throws IOException
     * @throws NamingException
     * @throws DetailedMessageException
     */
    public static QueueConnection createQueueConnection(QueueConnectionFactory queueConnectionFactory,
        Authentication auth,
        ErrorOutputBatchContext localContext)
        throws JMSException, IOException, NamingException, DetailedMessageException
    {
        // This follows the same rules as createConnection, but goes through the point-to-point API
        // so the caller gets a QueueConnection.
        QueueConnection queueConnection;
        if (auth.getUseAuth())
        {
            String userName = auth.getUsernameValue(localContext);
            String password = auth.getPasswordValue(localContext);
            // As in createConnection, the password is masked in the log.
            Logger.getLogger().debug("QueueConnectionFactory." //$NON-NLS-1$
                + "createQueueConnection(\"" + userName + "\", \"****\")");
            queueConnection = queueConnectionFactory.createQueueConnection(userName, password);
        }
        else
        {
            Logger.getLogger().debug("QueueConnectionFactory." //$NON-NLS-1$
                + "createQueueConnection()"); //$NON-NLS-1$
            queueConnection = queueConnectionFactory.createQueueConnection();
        }
        return queueConnection;
    }

    /**
     * Create a JMS TopicConnection (for publish/subscribe messaging)
     * @param topicConnectionFactory the connection factory.
     * @param auth the authentication configuration.
     * @param localContext the local variable context.
     * @return the TopicConnection
     * @throws JMSException
     * @throws IOException
     * @throws NamingException
     * @throws DetailedMessageException
     */
    public static TopicConnection createTopicConnection(TopicConnectionFactory topicConnectionFactory,
        Authentication auth,
        ErrorOutputBatchContext localContext)
        throws JMSException, IOException, NamingException, DetailedMessageException
    {
        // This follows the same rules as createConnection, but goes through the publish/subscribe
        // API so the caller gets a TopicConnection.
        TopicConnection topicConnection;
        if (auth.getUseAuth())
        {
            String userName = auth.getUsernameValue(localContext);
            String password = auth.getPasswordValue(localContext);
            // As in createConnection, the password is masked in the log.
            Logger.getLogger().debug("TopicConnectionFactory." //$NON-NLS-1$
                + "createTopicConnection(\"" + userName + "\", \"****\")");
            topicConnection = topicConnectionFactory.createTopicConnection(userName, password);
        }
        else
        {
            Logger.getLogger().debug("TopicConnectionFactory." //$NON-NLS-1$
                + "createTopicConnection()"); //$NON-NLS-1$
            topicConnection = topicConnectionFactory.createTopicConnection();
        }
        return topicConnection;
    }
}
