package webtool.errview;

import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindowUser;

/**
 * Defines the methods needed and used by the ErrorView class.
 */
public interface ErrorViewUser extends ResultWindowUser {
  /**
   * Create a new empty ErrorView.
   * @param con Console to use for window functionality
   * @return a new instance of the implementing class, set up with the specified Console
   */
  public ErrorView createErrorView(Console con);
}
