package webtool.project;

/**
 * A ProjectCloseListener allows features to indicate to the application on
 * whether or not they are ready to close (for example, they might have a form
 * open in an editor) and cleanup themselves when the project is being 
 * closed
 */
public interface ProjectCloseListener
{
    /**
     * @return true, if the plugin is ready to have the project closed
     */
    public boolean isReadyToClose( WebProject project);
    
    /**
     * Signal that a project is being closed, accept the project context
     * to cleanup.
     */
    public void closingProject( WebProject project);
}
