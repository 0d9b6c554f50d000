package melririx.api;

import com.ellelia.api.Context;

/**
 * An interface representing wizard-style user-defined script in a virtual user test case.
 */
public interface BrowserUserScript {

  /**
   * Perform this script.
   * 
   * @param aUser
   *        The virtual user which will perform this script.
   * @param aContext
   *        The context.
   * @throws Exception
   *         If any exception is thrown when this script runs, then execution of this script and the virtual user
   *         session as a whole will be halted.
   */
  public void click(BrowserVirtualUser aUser, Context aContext) throws Exception;
}
