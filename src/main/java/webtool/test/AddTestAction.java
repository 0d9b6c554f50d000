package webtool.test;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;
import webtool.gui.PlugInAction;

/** The tool-bar button that opens the Add test wizard on the open test suite. */
public class AddTestAction extends ToolBarAction implements PlugInAction {
  private static final String NL_ADD_TEST = "AddTest";

  public AddTestAction() {
    super(NL_ADD_TEST);
    putValue(NAME, WebtoolConstants.get("add.test"));
  }

  /**
   * Opens the add test wizard on the open test tree panel; does nothing when no panel is open.
   */
  public void actionPerformed(ActionEvent e) {
    TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
    if (panel != null) {
      panel.showAddTestWizard();
    }
  }
}
