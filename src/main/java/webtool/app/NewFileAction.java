/*
 * Toolbar action keyed "FileNew" that, when fired, creates a NewFileWizard owned by the running
 * app's console and makes it visible.
 */
package webtool.app;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.gui.NewFileWizard;

public class NewFileAction extends ToolBarAction {

    private static final String NL_FILE_NEW = "FileNew"; //$NON-NLS-1$

    public NewFileAction() {
        super(NL_FILE_NEW);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        new NewFileWizard(app.getWebtoolConsole()).setVisible(true);
    }
}
