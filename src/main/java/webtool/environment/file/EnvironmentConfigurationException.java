package webtool.environment.file;

/**
 * Thrown when an environment file cannot be read, written or applied.
 */
public class EnvironmentConfigurationException extends Exception
{
   public EnvironmentConfigurationException(String message)
   {
      super(message);
   }

   public EnvironmentConfigurationException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
