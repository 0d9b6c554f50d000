/*
 * Toolbar action under the key AddDB with a localized name; it opens the add-data-source wizard on
 * the open test tree panel and does nothing when no panel is open.
 */
package webtool.test;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;
import webtool.gui.PlugInAction;

public class AddDataSourceAction extends ToolBarAction implements PlugInAction {
  private static final String NL_ADD_DB = "AddDB";

  public AddDataSourceAction() {
    super(NL_ADD_DB);
    putValue(NAME, WebtoolConstants.get("add.data.source"));
  }

  public void actionPerformed(ActionEvent e) {
    TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
    if (panel != null) {
      panel.showAddDataSourceWizard();
    }
  }
}
