/*
 * Checks JMSConfiguration.isValidConfiguration for each messaging type. The jndi helper builds a
 * configuration with an initial context factory and a provider URL and sets the type. The test
 * then adds factories and destinations one at a time and watches validity change.
 */
package com.ellelia.stub.deployment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A stub's JMS settings are usable only when the chosen messaging type has its factory and destination. */
public class JMSConfigurationTest {

    private static JMSConfiguration jndi(String type) {
        JMSConfiguration c = new JMSConfiguration();
        c.setInitialContext("org.example.InitialContextFactory");
        c.setProviderURL("tcp://127.0.0.1:2506");
        c.setType(type);
        return c;
    }

    @Test
    public void eachTypeNeedsItsOwnSettings() {
        JMSConfiguration p2p = jndi("Point-to-Point");
        p2p.setQueueConnectionFactory("QueueFactory");
        // Point-to-point needs both a queue factory and a destination, so the factory alone is not
        // enough.
        assertFalse(p2p.isValidConfiguration(false));
        p2p.setDestination("PutQueue");
        assertTrue(p2p.isValidConfiguration(false));

        JMSConfiguration pubSub = jndi("Publish-and-Subscribe");
        pubSub.setQueueConnectionFactory("QueueFactory");
        pubSub.setDestination("PutQueue");
        // Queue settings do not count for publish-and-subscribe, which needs its own topic factory
        // and subscribe topic.
        assertFalse(pubSub.isValidConfiguration(false));
        pubSub.setTopicConnectionFactory("TopicFactory");
        pubSub.setSubscribeTopic("Prices");
        assertTrue(pubSub.isValidConfiguration(true));

        // A configuration with no type or settings is never valid.
        assertFalse(new JMSConfiguration().isValidConfiguration(false));
    }
}
