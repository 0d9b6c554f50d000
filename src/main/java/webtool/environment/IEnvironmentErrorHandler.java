package webtool.environment;

/**
 * Receives environment errors, for example those encountered during environment file parsing.
 */
public interface IEnvironmentErrorHandler {
  /**
   * Receives each error with its message and the throwable that caused it.
   */
  public void addError( String message, Throwable throwable);

}
