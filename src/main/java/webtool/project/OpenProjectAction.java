/*
 * Toolbar action that lets the user choose a project location and opens it. Each event builds a
 * chooser filtered to files ending in wkj or site, reads the chosen location and passes it to
 * FileTypeInfo.open with the running application. A null location means nothing was chosen, and
 * the action ends.
 */
package webtool.project;

import com.ellelia.gui.ToolBarAction;
import com.ellelia.swing.BaseLocationChooser;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;
import com.ellelia.util.ExtensionFileFilter;

import java.awt.event.ActionEvent;

import webtool.app.FileTypeInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * A toolbar action that allows the user to open a project.
 */
public class OpenProjectAction extends ToolBarAction
{

    private static final String PROJECT_FILES =
        WebtoolConstants.get( "project.files");

    private static final String OPEN_PROJECT =
        WebtoolConstants.get( "open.project");

    private static final String NL_OPEN_PROJECT = "OpenProject";

    public OpenProjectAction()
    {
        super(NL_OPEN_PROJECT);
    }

    public void actionPerformed( ActionEvent e)
    {
        String[] extensions = { "wkj", "site" };

        BaseLocationChooser chooser =
            new BaseLocationChooser( OPEN_PROJECT, "projects", 1);

        ExtensionFileFilter filter =
            new ExtensionFileFilter( extensions, PROJECT_FILES);

        chooser.addChoosableFileFilter(filter);

        BaseLocation loc = chooser.getSelectedLocation();

        if(loc != null)
            try
            {
                // A CancelException thrown during opening is caught and ignored, so a cancel there
                // ends the action quietly.
                FileTypeInfo.open(WebtoolApp.getWebtoolApp(), loc);
            }
            catch(CancelException ex) {} // Ignore
    }
}
