package webtool.environment;

/**
 * An interface which, when implemented, has its environmentUpdated() method
 * called when the active Environment of a configuration has been changed.
 */
public interface EnvironmentObserver
{
   /**
    * Method to be called when the environment has been updated.
    */
   public void environmentUpdated();
}
