package webtool.project;

import webtool.app.WebtoolApp;

/**
 * An extended interface on a feature offering to provide a listener concept...
 *
 * @see webtool.app.WebtoolApp
 */
public interface ProjectContext
{
    /**
     * Start-up this feature's plugin, as a new session has started,
     * a project has been loaded, or a project has been formed.
     */

    public void startup( WebtoolApp app, WebProject project);

    /**
     * Called when the system is saving data.
     */
    public void saving( WebtoolApp app, WebProject project);

    /**
     * Shutdown this feature, the session is now closing or this project has
     * been closed.
     */
    public void shutdown( WebtoolApp app, WebProject project);
}
