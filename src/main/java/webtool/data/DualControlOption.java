/*
 * One choice in a DualControl: a description that names its card and combo entry, the control to
 * show, and the test value it yields.
 */
package webtool.data;

import java.awt.Component;

public abstract class DualControlOption
{
  public static final String STR_FIXED = DataConstants.get("fixed");
  public static final String STR_PARAMETERIZED = DataConstants.get("parameterized");
  
  public abstract String getDescription();
  public abstract Component createControl();

  public String toString()
  {
    return getDescription();
  }
  public abstract TestValue getValue();
}
