package webtool.gui;

import javax.swing.JComponent;

/**
 * Interface for creating the configuration window.
 *
 */
public interface ConfigurationWindowManager {

  /**
   * Shows the console configuration window.
   */
  public void showConfiguration();

  /**
   * @return The current configuration.
   */
  JComponent getCurrentConfiguration();

  /**
   * Closes the configuration for the given owner; or does nothing
   * if there is no window open for that owner or if the configuration
   * is not attached to the given owner.
   *
   * @param owner the owner
   */
  void closeConfiguration(Object owner);

  /**
   * Unconditionally closes the currently open configuration, if any.
   */
  void closeConfiguration();

  /**
   * Shows the specified configuration object in the configuration window.
   *
   * @param configuration the configuration to show
   * @param doApply whether to apply the current configuration first
   */
  void showConfiguration(Configuration configuration, boolean doApply);

  /**
   * Apply any changes made in the configuration window.
   */
  public void applyConfigurationChanges();
}
