package webtool.messaging;

import com.ellelia.property.Property;
import com.ellelia.property.PropertyType;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.awt.Component;
import java.io.IOException;

/**
 * <b>Webtool</b> static property for JMS Connection properties
 *
 */

public class JMSConnectionPropertiesProperty extends Property {
  /**
   * Byte version of this property's own framing. Only version 1 is read.
   */
  private static final int VERSION = 1;

  /**
   * A single type instance is shared by every property of this class.
   */
  private static final PropertyType TYPE = new JMSConnectionPropertiesPropertyType();

  /**
   * Starts with default settings, so getDataObject does not return null before data is set.
   */
  private JMSConnectionProperties connProperties = new JMSConnectionProperties();
   
  /**
   * Empty constructor
   */
  public JMSConnectionPropertiesProperty() {
    this ("");    //$NON-NLS-1$
  }

  /**
   * Constructor 
   * @param name The name of this property
   */
  public JMSConnectionPropertiesProperty(String name) {
    super(TYPE, name);
  }

  /**
   * Factory method.  Creates the control that will edit this property.
   */
  public Component createControl() {
    return getType().createControl(this);
  }

  /**
   * Set the data of this property.  The object must be an instance of JMSConnectionProperties.
   * @param propertyData data for this property. Must be an instance of JMSConnectionProperties.
   */
  public void setDataObject(Object propertyData) {
    // Anything that is not a JMSConnectionProperties, null included, is logged and ignored, and
    // the previous data is kept.
    boolean valid = false;
    if (propertyData instanceof JMSConnectionProperties) {
      connProperties = (JMSConnectionProperties) propertyData;
      valid = true;
    }
    if (!valid) {
      AppLogger.firewall( "Attempted to set " + Util.debugString(propertyData) + " as data for " + Util.debugString(this)); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }
  }

  /**
   * @return a JMSConnectionProperties data object holding the current data of this property.
   */
  public Object getDataObject() {
    return connProperties;
  }

  /**
   * A JMSConnectionPropertiesProperty can be used within a Branch as a data item.  
   * This method creates a disabled control for viewing the JMSConnectionProperties data.
   */
  public Component createDataControl() {
    JMSConnectionPropertiesControl comp = new JMSConnectionPropertiesControl(connProperties);
    // Disable first, then lock. keepDisabled alone would not disable anything, and once it is set,
    // later setEnabled(true) calls have no effect.
    comp.setEnabled(false);
    comp.setKeepDisabled(true);
    return comp;
  }

  
  /**
   * Reads information from a SerializationInput object, and adds that
   * data to this.
   * 
   * @param in SerializationInput object
   * @throws IOException if I/O error occurs
   * @throws ClassNotFoundException if class type cannot be located
   */  
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    // The version byte comes before the superclass data, matching the order in writeExternal.
    int   version = in.readByteVersion();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
    switch (version) {
      case 1:
        // This property becomes the parent of the loaded settings.
        connProperties = JMSConnectionProperties.readFrom(in, this);
      break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  /**
   * Writes to a SerializationOutput (using object-streams)
   * 
   * @param out output object
   * @throws IOException if I/O error occurs
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    connProperties.writeOn(out);

  }

}
