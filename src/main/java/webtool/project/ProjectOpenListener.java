package webtool.project;

/**
 * Implementors of this interface are notified when a project is being opened.
 */
public interface ProjectOpenListener {
    /**
     * This method is called while a project is being opened.
     * 
     * @param project
     *            the project being opened.
     */
    public void openingProject(WebProject project);
}
