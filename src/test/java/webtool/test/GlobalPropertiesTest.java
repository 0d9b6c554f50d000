/*
 * Checks that the "Add global" wizard of a suite's tree adds an input or a property to the suite,
 * and that the tree then selects the new item. The new item must also survive a save and reopen.
 * Each test opens the bundled scripted.tst and builds a TestTreePanel over it. It asks a
 * SwingGlobalPropertiesManager built on the tree's root for its wizard state, walks branches by
 * display name with find, and executes the terminal state it reaches. The suite is then pointed at
 * a temp file, saved and read back; finally deletes the temp file and exits the app started by
 * TestApp.setUp.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.TerminalWizardState;
import com.ellelia.gui.WizardModelState;
import com.ellelia.property.Property;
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
      ((TerminalWizardState)find(wizard, WebtoolConstants.get("add.input"))).execute();
      // The suite's first input must be the very object held by the tree's selected node, so the
      // wizard both added the input and selected it.
      Iterator inputs = suite.getInputs();
      assertSame(inputs.next(), ((TestTreeNode)panel.getTree().getLastSelectedPathComponent()).getUserObject());
      // No second input may follow, so the suite ends up with exactly one input.
      assertFalse(inputs.hasNext());

      // Pointing the suite at the temp file before saving leaves the bundled scripted.tst
      // unchanged; the reopened suite must hold one input, of type NamedInputUsable.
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

  /**
   * Add global › Add property offers the program's property type; the property made is shown with
   * its control and saved with the suite.
   */
  public void testAddGlobalPropertyIsSaved() throws Exception {
    TestApp app = TestApp.setUp(this);
    File file = File.createTempFile("global", ".tst");
    try {
      TestSuite suite = (TestSuite)TestOpenUtil.readFrom(new BaseFile(getFile("scripted.tst")), null);
      TestTreePanel panel = new TestTreePanel(suite, null, false);
      BranchingWizardModelState addProperty = (BranchingWizardModelState)find((BranchingWizardModelState)
        new SwingGlobalPropertiesManager((TestTreeNode)panel.getTree().getModel().getRoot()).createState(),
        WebtoolConstants.get("add.property"));
      ((TerminalWizardState)find(addProperty, WebtoolConstants.get("jms.connection.properties"))).execute();
      // The first local property must be the same object as the selected node's, and that node
      // must have a control to show it.
      Property property = suite.getLocalProperties().next();
      TestTreeNode node = (TestTreeNode)panel.getTree().getLastSelectedPathComponent();
      assertSame(property, node.getUserObject());
      assertNotNull(node.getControl());

      suite.setFile(new BaseFile(file));
      TestSaveUtil.save(suite, true, false, false);
      TestSuite read = (TestSuite)TestOpenUtil.readFrom(new BaseFile(file), null);
      // Only names are compared, because the reopened property is a different object.
      assertEquals(property.getName(), read.getLocalProperties().next().getName());
    } finally {
      file.delete();
      app.exit();
    }
  }

  /**
   * Returns the first next state of the branching wizard whose name equals the given name, or null
   * when none matches; a null result makes the caller's execute call throw and fail the test.
   */
  private static WizardModelState find(BranchingWizardModelState wizard, String name) {
    for (Iterator it = wizard.getNextStates().iterator(); it.hasNext(); ) {
      WizardModelState state = (WizardModelState)it.next();
      if (state.getName().equals(name)) {
        return state;
      }
    }
    return null;
  }
}
