/*
 * Dual control option that wraps one ExtractedTestValueControl; getValue reads the boundaries
 * currently typed into it, and createControl returns that same panel on every call.
 */
package webtool.data;

import java.awt.Component;

public class ExtractedValueOption extends DualControlOption {
   
   private static final String STR_EXTRACTED =
       DataConstants.get("extracted");

   ExtractedTestValueControl control;
   
   public ExtractedValueOption(ExtractedTestValue value) {
      control = new ExtractedTestValueControl(value);
   }
   
   public String getDescription() {
      return STR_EXTRACTED;
   }
   
   public TestValue getValue() {
      return control.getTestValue();
   }
   
   public Component createControl() {
      return control;
   }
}
