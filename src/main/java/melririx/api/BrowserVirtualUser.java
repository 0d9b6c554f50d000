package melririx.api;

/**
 * The API for a virtual user that drives a basic browser.
 */
public interface BrowserVirtualUser {

  /**
   * Select the specified link. This method mimics the behavior of selecting a link with your mouse and
   * keyboard.
   * 
   * @param aLinkText
   *        The text that is contained in the link that should be selected.
   * @exception Exception
   *            Thrown if the specified link is not found, the browser cannot
   *            retrieve the target of the link, or there is a networking
   *            problem. Script execution will stop.
   */
  public void choose (String aLinkText) throws Exception;
  
  /**
   * Set the length of delay between virtual user actions.
   * @param aDelayMillis The number of milliseconds the virtual user will delay
   *                     between each action.
   */
  public void setDelay(int aDelayMillis);
  
}
