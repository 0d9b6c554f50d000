package com.ellelia.net.jms;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/** Finding JMS destinations by JNDI name or, failing that, by the provider's own destination name. */
public class JMSMessageUtil {

    private JMSMessageUtil() {
    }

    /**
     * Looks the destination up in the naming context; when the context does not know it, asks the
     * session for a physical queue (point to point) or topic of that name. Null when neither has it.
     */
    public static Object attemptContextThenPhysicalDestinationLookup(Context context, Object session, String destination,
        boolean pointToPoint) throws NamingException {
        try {
            Object obj = context.lookup(destination);
            if (obj != null) {
                return obj;
            }
        } catch (NameNotFoundException e) {
            if (!(session instanceof Session)) {
                throw e;
            }
        }
        if (!(session instanceof Session)) {
            return null;
        }
        try {
            if (pointToPoint) {
                return ((Session)session).createQueue(destination);
            }
            return ((Session)session).createTopic(destination);
        } catch (JMSException e) {
            NamingException ne = new NameNotFoundException(destination);
            ne.setRootCause(e);
            throw ne;
        }
    }
}
