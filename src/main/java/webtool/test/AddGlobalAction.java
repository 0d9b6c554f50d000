/*
 * Toolbar action under the key AddGlobal with a localized name; it opens the add-global wizard on
 * the open test tree panel and does nothing when no panel is open.
 */
package webtool.test;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;
import webtool.gui.PlugInAction;

public class AddGlobalAction extends ToolBarAction implements PlugInAction {
  private static final String NL_ADD_GLOBAL = "AddGlobal";

  public AddGlobalAction() {
    super(NL_ADD_GLOBAL);
    putValue(NAME, WebtoolConstants.get("add.global"));
  }

  public void actionPerformed(ActionEvent e) {
    TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
    if (panel != null) {
      panel.showAddGlobalWizard();
    }
  }
}
