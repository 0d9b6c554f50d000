/*
 * Parameterized value control that can be tied to an encoding combo box: enabling or disabling it
 * toggles the box too, and when isEncoded is set each new value is an EncodedMultiValue carrying
 * the box's selected encoding.
 */
package webtool.data;

import java.util.Vector;

import javax.swing.JComboBox;

public class EncodedParameterizedValueControl extends ParameterizedValueControl {
  private boolean isEncoded;
  private JComboBox encodingBox;
  
  public EncodedParameterizedValueControl(JComboBox encodingBox, boolean isEncoded,
      MultiValue value, Vector columnNames, NameValuePairCreator creator) {
    super(value, columnNames, creator);
    this.encodingBox = encodingBox;
    this.isEncoded = isEncoded;
  }
  
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (encodingBox != null) {
      encodingBox.setEnabled(enabled);
    }
  }
  
  /**
   * With isEncoded set but no box, the new value gets a null encoding.
   */
  protected MultiValue createValue(TestValue fixed, ParameterizedTestValue param, Vector values, int index) {
    if (isEncoded) {
      String encoding = null;
      if (encodingBox != null) {
        encoding = (String)encodingBox.getSelectedItem();
      }
      return new EncodedMultiValue(fixed, param, values, index, encoding);
    } else {
      return new MultiValue(fixed, param, values, index);
    }
  }
}
