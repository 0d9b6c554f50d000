/*
 * Lets callers enable or disable the project actions with one boolean switch.
 */
package webtool.app;

public interface ProjectActionManager {
    
    public void setProjectActions( boolean enable );
}
