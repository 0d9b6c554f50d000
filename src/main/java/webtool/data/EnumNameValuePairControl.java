/*
 * Name/value control for EnumNameValuePair that replaces the fixed-value editor with a combo box
 * filled from the pair's item list.
 */
package webtool.data;

import com.ellelia.util.Branch;

import java.util.Vector;

import javax.swing.JComboBox;

public class EnumNameValuePairControl extends NameValuePairControl {

   public EnumNameValuePairControl(NameValuePair pair, Branch parent, boolean includeName, boolean includeLabel) {
      super(pair, parent, includeName, includeLabel);
   }

   public EnumNameValuePairControl(NameValuePair pair, Branch parent, boolean includeName, boolean includeLabel, boolean useNameAsLabel) {
      super(pair, parent, includeName, includeLabel, useNameAsLabel);
   }

   /**
    * Wraps the pair built by createValue through the copy constructor, which does not set an item
    * list.
    */
   public EnumNameValuePair createEnumValue() {
      NameValuePair pair = this.createValue();
      return new EnumNameValuePair(pair);
   }

   /**
    * Gives null before the inner control exists; the cast assumes the text option control is a
    * JComboBox, as TextEnumOption supplies.
    */
   public JComboBox getValueControl() {
      JComboBox box = null;
      if (control != null) {
         box = (JComboBox)control.getTextOptionControl();
      }
      return box;
   }

   /**
    * The anonymous subclass swaps the text option for a TextEnumOption over the pair's items,
    * ignoring the password and text-area flags.
    */
   @Override
   protected ParameterizedValueControl createParameterizedValueControl(MultiValue mv, Vector columnNames, boolean isEncoded) {
      return new EncodedParameterizedValueControl(encodingBox, isEncoded, mv, columnNames, creator) {
         @Override
         protected TextOption createTextOption(boolean isPassword, boolean createTextArea) {
            Vector items = ((EnumNameValuePair)EnumNameValuePairControl.this.pair).getItems();
            return new TextEnumOption(DualControlOption.STR_FIXED, items);
         }
      };
  }

}
