/*
 * Builds and handles the context-menu entry for creating security tests on a test tree node. The
 * entry exists only when the app runs as SOAtest, the test allows security test creation and a
 * SecurityTestCreator feature is registered. The click handler repeats that check and then shows
 * an unlicensed-feature error dialog over the console.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.security.test.SecurityTestCreator;

public class SecurityTestCreationUtil {

  private static final String STR_CREATE_SECURITY_TESTS = WebtoolConstants.get("create.security.tests");
  private static final String NL_CREATE_SEC_TESTS_ICON = "create_security_tests";

  /**
   * Returns null when the option is unavailable, so callers must skip adding the item in that
   * case.
   */
  static JMenuItem getCreateSecurityTestsItem(final Test test, final TestTreeNode node) {
    JMenuItem createSecurityTests = null;
    if (hasCreateSecurityTestsOption(test)) {
      createSecurityTests = new JMenuItem(STR_CREATE_SECURITY_TESTS, App.getAppIcon(NL_CREATE_SEC_TESTS_ICON));
      createSecurityTests.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showCreateSecurityTestsDialog(node);
        }
      });
    }
    return createSecurityTests;
  }

  static boolean hasCreateSecurityTestsOption(TestTreeNode node) {
    // Nodes whose user object is not a Test, such as string group nodes, never offer the option.
    if (node.getUserObject() instanceof Test && hasCreateSecurityTestsOption((Test)(node.getUserObject()))) {
      return true;
    }
    return false;
  }

  private static boolean hasCreateSecurityTestsOption(Test test) {
    if (WebtoolApp.isSOAtest()
        && test != null && test.canCreateSecurityTests()
        && AppFeatureProvider.getAppFeature(SecurityTestCreator.class) != null) {
      return true;
    }
    return false;
  }

  static void showCreateSecurityTestsDialog(final TestTreeNode node) {
    if (hasCreateSecurityTestsOption(node)) {
      final WebtoolApp app = WebtoolApp.getWebtoolApp();
      String STR_MSG = WebtoolConstants.get("current.license.does.not.include.security");
      String STR_TITLE = WebtoolConstants.get("unlicensed.feature");

      JOptionPane.showMessageDialog(app.getWebtoolConsole(), STR_MSG, STR_TITLE, (JOptionPane.ERROR_MESSAGE));
    } else {
      // Reached when the dialog is requested for a node that fails the option check; no dialog is
      // shown.
      AppLogger.firewall("should not be trying create security tests");
    }
  }

}
