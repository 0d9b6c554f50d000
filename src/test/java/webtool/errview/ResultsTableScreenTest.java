package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.test.TestCase;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.site.FileReference;
import webtool.site.SiteLoadingTest;
import webtool.wizard.WizardError;
import webtool.wizard.WizardPlugIn;

import wizard.rule.Rule;
import wizard.rule.RuleMetaData;

/**
 * In the window, a results table gets the Severity column with the first rule violation and keeps
 * the message in its last column. Without a display it is skipped.
 */
public class ResultsTableScreenTest extends TestCase {

  public ResultsTableScreenTest(String name) {
    super(name);
  }

  public void testSeverityColumnJoinsTheTableWithTheFirstRuleViolation() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    TestApp app = TestApp.setUp(this);
    MockedStatic<App> console = Mockito.mockStatic(App.class, Mockito.CALLS_REAL_METHODS);
    try {
      console.when(new MockedStatic.Verification() {
        public void apply() {
          App.showAppConsole();
        }
      }).thenReturn(Boolean.TRUE);
      ErrorView view = new ErrorView("Rule enforcer");
      Rule rule = new Rule(WizardPlugIn.getWizardPlugIn().getDictionary("HTML"));
      rule.getMetaData().setSeverity(RuleMetaData.MEDIUM);
      view.report(new WizardError(rule, FileReference.create(new File("a.html"), null, null), 1, "An image"));
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      JTable table = (JTable) ((JScrollPane) view.getComponent()).getViewport().getView();
      assertEquals(table.getModel().getColumnCount(), table.getColumnCount());
      assertEquals("An image", table.getValueAt(0, table.getColumnCount() - 1));
    } finally {
      console.close();
      app.exit();
    }
  }

  /**
   * A row event still queued from one Check XML run when the next run clears the view asks the
   * table for a row that is gone: the row comes back empty. A left or right click on the table then
   * finds no row, and the right click opens the view's menu.
   */
  public void testRowGoneByTheNextRunIsEmpty() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    File dir = java.nio.file.Files.createTempDirectory("xml").toFile();
    SiteLoadingTest.write(dir, "a.xml", "<a><b></a>");
    TestApp app = ScreenApp.start(this, new File(dir, "window.wkp"));
    try {
      assertTrue(app.execute("checkxml " + new File(dir, "a.xml").getPath()));
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      ErrorView view = (ErrorView) ((ResultWindowManager) app.getFeature(ResultWindowManager.class)).lookupResultWindow("Check XML");
      final JTable table = (JTable) ((JScrollPane) view.getComponent()).getViewport().getView();
      assertEquals(1, table.getRowCount());
      view.clear();
      assertNull(table.getModel().getValueAt(0, 2));
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
          table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
        }
      });
      assertTrue(MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
    } finally {
      ScreenApp.stop();
    }
  }
}
