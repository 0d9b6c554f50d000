package webtool.loadtest;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;
import webtool.gui.PlugInAction;

/** The tool-bar button that opens the wizard of a new load-test configuration. */
public class NewLoadTestAction extends ToolBarAction implements PlugInAction {
    private static final String NL_NEW_LOAD_TEST = "NewLoadTest";

    public NewLoadTestAction() {
        super(NL_NEW_LOAD_TEST);
        putValue(NAME, WebtoolConstants.get("load.test.wizard"));
    }

    public void actionPerformed(ActionEvent e) {
        new LoadTestProjectCreator().doWizard();
    }
}
