package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.TerminalWizardState;
import com.ellelia.gui.WizardModelState;
import com.ellelia.test.TestCase;

import java.io.File;
import java.util.Iterator;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;

/**
 * Adds a global input to a suite through the "Add global" wizard of its tree and saves it.
 */
public class GlobalPropertiesTest extends TestCase {

  public GlobalPropertiesTest(String name) {
    super(name);
  }

  public void testAddGlobalInputIsSaved() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("global", ".tst");
    try {
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      TestTreePanel panel = new TestTreePanel(suite, null, false);
      TestTreeNode root = (TestTreeNode)panel.getTree().getModel().getRoot();
      BranchingWizardModelState wizard =
        (BranchingWizardModelState)new SwingGlobalPropertiesManager(root).createState();
      WizardModelState addInput = null;
      for (Iterator it = wizard.getNextStates().iterator(); it.hasNext(); ) {
        WizardModelState state = (WizardModelState)it.next();
        if (state.getName().equals(WebtoolConstants.get("add.input"))) {
          addInput = state;
        }
      }
      ((TerminalWizardState)addInput).execute();
      Iterator inputs = suite.getInputs();
      assertSame(inputs.next(), ((TestTreeNode)panel.getTree().getLastSelectedPathComponent()).getUserObject());
      assertFalse(inputs.hasNext());

      suite.setFile(new BaseFile(file));
      TestSaveUtil.save(suite, true, false, false);
      TestSuite read = (TestSuite)TestOpenUtil.readFrom(new BaseFile(file), null);
      inputs = read.getInputs();
      assertTrue(inputs.next() instanceof webtool.tool.NamedInputUsable);
      assertFalse(inputs.hasNext());
    } finally {
      file.delete();
      app.exit();
    }
  }
}
