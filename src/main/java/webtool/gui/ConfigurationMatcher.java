package webtool.gui;

/**
 * Interface for components whose owner cannot be specified directly.
 * A component implementing this will be checked to see whether it matches
 * the given owner object to determine if the component should be closed.
 */
public interface ConfigurationMatcher {
  /**
   * Return true if this component belongs to owner. This is consulted only after the window's
   * identity check on the owner fails.
   */
  public boolean matches(Object owner);
}
