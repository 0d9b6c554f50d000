/*
 * Handles the Save toolbar command: pending console edits are applied first, then the open test
 * tree panel, if there is one, saves itself; with no open panel only a firewall message is logged.
 */
package webtool.test;

import com.ellelia.gui.ToolBarAction;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;

import webtool.gui.WebtoolConsole;

public class SaveTestProjectAction extends ToolBarAction {
  private static final String NL_NO_TESTS_SAVE = "No tests to save!";
  private static final String NL_SAVE = "Save";

  public SaveTestProjectAction() {
    super(NL_SAVE);
  }

  public void actionPerformed(ActionEvent e) {
    WebtoolConsole.applyChanges();

    final TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
    if (panel == null) {
      AppLogger.firewall(NL_NO_TESTS_SAVE);
    }
    else {
      panel.save();
    }
  }
}
