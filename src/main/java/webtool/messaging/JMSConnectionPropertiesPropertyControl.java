package webtool.messaging;

import com.ellelia.property.Property;
import com.ellelia.property.PropertyControl;
import com.ellelia.swing.SwingUtil;

/**
 * <b>Webtool</b> property control for a JMSConnectionPropertiesProperty.
 * 
 */
public class JMSConnectionPropertiesPropertyControl extends PropertyControl {
  private JMSConnectionPropertiesControl connControl;

  /**
   * Create a new control for editing the given property.
   * 
   * @param property The connection properties property.
   */
  public JMSConnectionPropertiesPropertyControl(Property property) {
    super(property);
  }

  /**
   * Create the components of this control.
   */
  protected void create() {
    super.create();
    // The property itself is passed as the PropertyDataUser, so the control edits the property's
    // current data object.
    connControl = new JMSConnectionPropertiesControl(property);
  }

  /**
   * Sets up the control for display.
   */
  protected void init() {
    super.init();
  }

  /**
   * Load the control with data (add to this) and present this data.
   * 
   * @return the next row free after this control.
   */
  protected int present() {
    int row = super.present();
    c.weightx = 1D;
    // Pre-increment puts the control on the row after the last one the superclass used.
    SwingUtil.addComponent(this, connControl, bag, c, ++row, 0, 0, 1);
    return row;
  }

  /**
   * Apply any changes that have been made.
   */
  public void apply() {
    super.apply();
    // The superclass applies first, then the nested control writes its fields into the data
    // object.
    connControl.apply();
  }
  
  /**
   * Sets whether or not this component is enabled.
   *
   * @param enabled True if this component should be enabled, false otherwise.
   */
  public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      connControl.setEnabled(enabled);
  }
}
