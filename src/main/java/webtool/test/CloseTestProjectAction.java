/*
 * A toolbar action that first applies pending edits from open panels, then closes the open test
 * tree panel, or logs a fixed message when no test tree is open.
 */
package webtool.test;

import com.ellelia.gui.ToolBarAction;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;

import webtool.gui.WebtoolConsole;

/**
 * Class that closes test projects.
 *
 */
public class CloseTestProjectAction extends ToolBarAction {
    private static final String NL_CLOSE_PROJECT = "CloseProject";
    private static final String NL_NO_TESTS_CLOSE = "No tests to close!";
    
    private static final String nlCLOSE_PROJECT = NL_CLOSE_PROJECT;
    
    public CloseTestProjectAction() {
        super(nlCLOSE_PROJECT);
    }
    
    public void actionPerformed(ActionEvent event) {
        //Applies changes from any open panels:
        WebtoolConsole.applyChanges();
        
        TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
        // A null panel means no test tree is open, so the message is logged instead of closing
        // anything.
        if (panel == null) {
            AppLogger.firewall(NL_NO_TESTS_CLOSE);
        } else {
            panel.close();
        }
    }

}
