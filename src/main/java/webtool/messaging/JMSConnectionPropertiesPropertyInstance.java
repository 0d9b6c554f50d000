package webtool.messaging;

import com.ellelia.property.PropertyInstance;
import com.ellelia.property.PropertyUser;

import webtool.app.WebtoolConstants;

/**
 * <b>Webtool</b> used as a the instance for a JMS Connection Properties
 * property.
 * 
 */
public class JMSConnectionPropertiesPropertyInstance extends PropertyInstance {
    private static final String STR_CONNECTION_SETTINGS = WebtoolConstants.get ("connection.settings");
    private JMSConnectionProperties connProperties;
 
    /**
     * Create a new instance containing the given connProperties.
     * 
     * @param connProperties The connProperties for the new instance.
     */
    public JMSConnectionPropertiesPropertyInstance(JMSConnectionProperties connProperties, PropertyUser propertyUser, Class[] propertyTypes) {
        // Labelled with the connection settings string. The given settings are passed on and also
        // kept here with their type, for getConnProperties.
        super (STR_CONNECTION_SETTINGS, propertyUser, connProperties, propertyTypes, false, false);
        this.connProperties = connProperties;
    }

    /**
     * Get the connProperties for this instance.
     * 
     * @return The connProperties for this instance.
     */
    public JMSConnectionProperties getConnProperties() {
      return connProperties;
    }
}
