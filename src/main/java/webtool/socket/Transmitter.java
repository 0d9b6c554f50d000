package webtool.socket;

import com.ellelia.tool.Tool;

/**
 * Tool that sends its input over a socket; a load test prepares it before the run and restores it
 * after.
 */
public abstract class Transmitter extends Tool {

  /**
   * Readies the tool for repeated use by concurrent load test users.
   */
  public abstract void prepareForLoadTesting();

  /**
   * Puts back the settings changed by prepareForLoadTesting.
   */
  public abstract void restoreAfterLoadTesting();
}
