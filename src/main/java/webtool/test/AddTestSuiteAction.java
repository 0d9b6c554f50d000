/*
 * Toolbar action under the key AddTestSuite, labelled with the localized nested-suite name; it
 * opens the add-test-suite wizard on the open test tree panel and does nothing when no panel is
 * open.
 */
package webtool.test;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;
import webtool.gui.PlugInAction;

public class AddTestSuiteAction
    extends ToolBarAction
    implements PlugInAction {
    private static final String NL_ADD_TEST_SUITE = "AddTestSuite";
    
    public AddTestSuiteAction() {
        super(NL_ADD_TEST_SUITE);
        putValue(NAME, WebtoolConstants.get("add.nested.test.suite"));
    }

    public void actionPerformed(ActionEvent e) {
      TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
      if (panel != null) {
        panel.showAddTestSuiteWizard();
      }
    }
}
