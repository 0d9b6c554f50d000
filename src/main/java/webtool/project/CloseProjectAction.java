/*
 * Toolbar action that asks the running application to close the current project when it fires,
 * passing true to closeProject.
 */
package webtool.project;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolApp;

/**
 * Closes the open project.
 */
public class CloseProjectAction extends ToolBarAction
{
    private static final String NL_CLOSE_PROJECT = "CloseProject";

    public CloseProjectAction()
    {
        super(NL_CLOSE_PROJECT);
    }

    public void actionPerformed( ActionEvent e)
    {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        app.closeProject( true);
    }
}
