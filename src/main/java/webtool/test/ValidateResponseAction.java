/*
 * Toolbar action that opens the regression wizard on the currently open test tree panel; it first
 * applies pending console edits unless the application is locked, and does nothing when no test
 * tree panel is open.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;
import webtool.gui.PlugInAction;
import webtool.gui.WebtoolConsole;

/**
 * Show the Regression ResultsWizard for the selected Tool Test instance
 */
public class ValidateResponseAction extends ToolBarAction implements PlugInAction {
  private static final String NL_VALIDATE_RESPONSE = "ValidateResponse";

  public ValidateResponseAction() {
    super(NL_VALIDATE_RESPONSE);
    // The visible name comes from the localized constants, separate from the key passed to super.
    putValue(NAME, WebtoolConstants.get("create.regression.controls"));
  }

  public void actionPerformed(ActionEvent e) {
    TestTreePanel ttp = TestOpenUtil.getOpenTestTreePanel();
    if (ttp != null) {
      if (!App.isAppLocked()) {
        WebtoolConsole.applyChanges();
      }
      ttp.showRegressionWizard();
    }
  }
}
