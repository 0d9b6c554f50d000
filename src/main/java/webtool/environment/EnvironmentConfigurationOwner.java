package webtool.environment;

/**
 * Interface for getting access to applications environment configuration.
 */
public interface EnvironmentConfigurationOwner
{

   /**
    * Get the EnvironmentConfiguration for this objects parent branch
    * @return the EnvironmentConfiguration object
    */
   public EnvironmentConfiguration getEnvironmentConfig();
   
}
