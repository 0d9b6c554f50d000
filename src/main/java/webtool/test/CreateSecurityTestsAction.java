/*
 * A plug-in toolbar action that opens the create-security-tests dialog on the open test tree
 * panel, and does nothing when no panel is open.
 */
package webtool.test;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.gui.PlugInAction;

public class CreateSecurityTestsAction extends ToolBarAction implements PlugInAction {
	private static final String NL_ICON_CREATE_SECURITY_TESTS = "create_security_tests";//$NON-NLS-1$
	
    public CreateSecurityTestsAction() {
        super(NL_ICON_CREATE_SECURITY_TESTS);
    }

    public void actionPerformed(ActionEvent e) {
        TestTreePanel panel = TestOpenUtil.getOpenTestTreePanel();
        if (panel != null)
            panel.showCreateSecurityTestsDialog();
    }
}
