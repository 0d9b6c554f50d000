package webtool.ecmascript.interpret;

import FESI.Data.ESValue;

/**
 * Implementations return the value to be used in place of primaryValue.
 */
public interface MonitoredHook {

  /**
   * @param primaryValue what is to be modified/wrapped
   * @return the modified value
   * @throws InterruptedException in case thread is no longer running
   */
  ESValue modified(ESValue primaryValue) throws InterruptedException;
}
