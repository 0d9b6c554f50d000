package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GradientPanel;

/**
 * Panel for empty configurations.
 */
public class EmptyConfiguration extends GradientPanel implements Applyable, Lockable {

  /**
   * Applies any configuration changes.
   * 
   * @see com.ellelia.gui.Applyable#apply()
   */
  public void apply() {
  }

  /**
   * Locks this configuration panel. A locked configuration panel does not allow changes.
   * 
   * @see com.ellelia.app.Lockable#lock()
   */
  public void lock() {
  }

  /**
   * Unlocks this configuration panel. An unlocked configuration panel allows changes.
   * 
   * @see com.ellelia.app.Lockable#unlock()
   */
  public void unlock() {
  }
}
