package webtool.environment;

import com.ellelia.util.AppLogger;

/**
 * This class handles errors encountered while parsing environment files.
 */
public class EnvironmentErrorHandler implements IEnvironmentErrorHandler
{
   /**
    * Shows each error as soon as it is reported, without batching.
    */
   public void addError(String errorMessage, Throwable t) {
      AppLogger.showMessage(errorMessage, 0);
   }
}
