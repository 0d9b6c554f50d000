/*
 * Gathers JMS settings through setters and judges them in isValidConfiguration, which tests the
 * required settings in a fixed order and reports only the first one missing. The type string picks
 * the branch: the point-to-point text needs a queue factory and a destination, and any other value
 * needs a topic factory and a subscribe topic.
 */
package com.ellelia.stub.deployment;

import java.util.logging.Logger;

/** The JMS settings a deployed stub listens with: point-to-point queues or publish-and-subscribe topics. */
public class JMSConfiguration {

    /**
     * Compared to type exactly, case included; any other non-null type is treated as
     * publish-and-subscribe.
     */
    private static final String NL_POINT_TO_POINT = "Point-to-Point";

    private String type;
    private String destination;
    private String replyTo;
    private String subscribeTopic;
    private String publishTopic;
    private String queueConnectionFactory;
    private String topicConnectionFactory;
    private String initialContext;
    private String providerURL;
    private String username;
    private String password;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setSubscribeTopic(String subscribeTopic) {
        this.subscribeTopic = subscribeTopic;
    }

    public void setPublishTopic(String publishTopic) {
        this.publishTopic = publishTopic;
    }

    public void setQueueConnectionFactory(String factory) {
        queueConnectionFactory = factory;
    }

    public void setTopicConnectionFactory(String factory) {
        topicConnectionFactory = factory;
    }

    public void setInitialContext(String initialContext) {
        this.initialContext = initialContext;
    }

    public void setProviderURL(String providerURL) {
        this.providerURL = providerURL;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Whether a stub can listen with these settings: a JNDI factory and provider URL, and the
     * connection factory and destination of the chosen messaging type. With log set, a missing
     * setting is logged.
     */
    public boolean isValidConfiguration(boolean log) {
        // Stays null while every setting checked so far is present; otherwise it names the first
        // missing one.
        String missing = null;
        // Order matters: the JNDI settings are checked before the type, so a configuration lacking
        // both initialContext and type reports initialContext.
        if (!hasContent(initialContext)) {
            missing = "initialContext";
        } else if (!hasContent(providerURL)) {
            missing = "providerURL";
        } else if (type == null) {
            // Only a null type counts as missing; an empty type goes on to the topic branch.
            missing = "type";
        } else if (NL_POINT_TO_POINT.equals(type)) {
            if (!hasContent(queueConnectionFactory)) {
                missing = "queueConnectionFactory";
            } else if (!hasContent(destination)) {
                missing = "destination";
            }
        } else if (!hasContent(topicConnectionFactory)) {
            missing = "topicConnectionFactory";
        } else if (!hasContent(subscribeTopic)) {
            missing = "subscribeTopic";
        }
        // Logs at FINE through java.util.logging, so the message shows only if that level is
        // enabled for this class's logger.
        if (missing != null && log) {
            Logger.getLogger(JMSConfiguration.class.getName()).fine("JMS configuration lacks " + missing);
        }
        return missing == null;
    }

    private static boolean hasContent(String s) {
        // Blank counts as missing: "  " trims to length 0.
        return s != null && s.trim().length() > 0;
    }
}
