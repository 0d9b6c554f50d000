package webtool.messaging;

import com.ellelia.property.Property;
import com.ellelia.property.PropertyType;

import java.awt.Component;

import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;

/**
 * <b>Webtool</b>Type class for JMSConnectionPropertiesProperty.
 *
 */
public class JMSConnectionPropertiesPropertyType extends PropertyType {

  private static final String STR_JMS_CONNECTION_PROPERTIES = WebtoolConstants.get ("jms.connection.properties"); 
  private static final String STR_JMS_CONNECTION_PROPERTIES_DESCRIPTION = WebtoolConstants.get ("jms.connection.properties.description"); 

  /**
   * JMSConnectionPropertiesPropertyType Constructor.
   */
  public JMSConnectionPropertiesPropertyType() {
    super(STR_JMS_CONNECTION_PROPERTIES, STR_JMS_CONNECTION_PROPERTIES_DESCRIPTION);
  }

  /**
   * Create a new JMSConnectionPropertiesProperty.
   * @return A newly created JMSConnectionPropertiesProperty.
   */
  public Property createNewProperty() {
    // New properties are named with the type's display string.
    return new JMSConnectionPropertiesProperty(STR_JMS_CONNECTION_PROPERTIES);
  }

  /**
   * Create a Control for the Property.
   * @param property The Property to create the control for.
   * @return The new Control for this Property.
   */
  public Component createControl(Property property) {
    // The editor is wrapped in a JScrollPane, so callers get the scroll pane and not the
    // JMSConnectionPropertiesPropertyControl itself.
    return new JScrollPane(new JMSConnectionPropertiesPropertyControl(property));
  }
}
