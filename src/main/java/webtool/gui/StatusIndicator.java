package webtool.gui;

import java.awt.Component;

/**
 * A graphical status indicator.
 */
public interface StatusIndicator
{
  // Instance Methods
  
  /**
   * Accessor for whether the indicator is visible or not.
   * It might not be visible by there not being anything
   * to report, or by it being the wrong console.
   */
  public boolean isVisible();
  
  /**
   * Accessor for the indicator: a label with an icon.
   */
  public Component getLabel();
  

}
