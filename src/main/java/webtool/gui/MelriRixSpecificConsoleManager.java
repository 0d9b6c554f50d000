/*
 * Interface for the console-side operations on the open web project: closing it, adding a site
 * tab, switching between and refreshing the site and path trees, and supplying the default Usable.
 */
package webtool.gui;

import com.ellelia.tool.Usable;

import javax.swing.JScrollPane;

import webtool.path.PathTree;
import webtool.project.WebProject;

public interface MelriRixSpecificConsoleManager {

    /**
     * Close the open project.
     */
    void closeProject();

    public void addSiteTab(WebProject project, boolean prompt);

    void showSiteTree();

    void refreshCurrentlyVisibleTree();

    JScrollPane getProjectTab();

    SiteTree getSiteTree();

    void showPathTree();

    PathTree getPathTree();

    void updateTrees();

    Usable getDefaultUsable();
}
