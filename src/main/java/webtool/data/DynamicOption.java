/*
 * Offers a dynamic choice whose control is only an informational label and whose value is a
 * DynamicTestValue made from the constructor's text.
 */
package webtool.data;

import java.awt.Component;

import javax.swing.JLabel;

public class DynamicOption extends DualControlOption
{
  DynamicTestValue dynamicValue;
  
  public final static String NL_DYNAMIC = "Dynamic";

  public DynamicOption(String value)
  {
    dynamicValue = new DynamicTestValue(value);
  }

  public String getDescription()
  {
    return NL_DYNAMIC;
  }

  public Component createControl()
  {
    return new JLabel(DataConstants.get("updates.from.current"));
  }

  public TestValue getValue()
  {
    return dynamicValue != null ? (TestValue)dynamicValue : new DynamicTestValue("");
  }
}
