/*
 * Tests DiffTool's ignore list by running the tool on text and reading the errors it reports.
 * check builds a one-item batch, applies the tool, and returns the error messages gathered by the
 * batch context. Both tests first set a control text with createControl, compare, ignore the
 * reported difference, and compare again. One ignores through the difference's own action and a
 * save/read cycle; the other removes the ignored entry again through the tool's settings control.
 * Each test starts a TestApp and exits it in finally, even when an assertion fails.
 */
package webtool.diff;

import com.ellelia.gui.ToolControl;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;

import webtool.app.TestApp;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.RegressionDifference;

/** The diff tool reports a changed line against its control until the difference is ignored, also once saved and read back. */
public class DiffToolTest extends TestCase {

  public DiffToolTest(String name) {
    super(name);
  }

  /**
   * Returns the errors from one doApply call. The cast expects beginBatch to give an
   * ErrorOutputBatchContext for this tool. The assertion ties doApply's result to the error list:
   * it is true exactly when nothing was reported.
   */
  private static Vector check(DiffTool tool, String text) throws Exception {
    TextUsable usable = new TextUsable(text);
    ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(usable), false, 0, null, null,
        TopBatchContext.create(tool, usable));
    boolean passed = tool.doApply(usable, bc, null);
    Vector errors = bc.getErrorMessages();
    assertEquals(passed, errors.isEmpty());
    return errors;
  }

  public void testIgnoredDifferencePasses() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      DiffTool tool = new DiffTool();
      tool.createControl("one\ntwo\nthree\n", null, false);
      assertTrue(check(tool, "one\ntwo\nthree\n").isEmpty());
      Vector errors = check(tool, "one\n2\nthree\n");
      assertEquals(1, errors.size());
      RegressionDifference diff = (RegressionDifference)errors.elementAt(0);
      assertEquals(2, diff.getLine());
      diff.getIgnoreDifference().ignoreDifference(null);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
      tool.writeOn(out);
      out.close();
      tool = (DiffTool)Tool.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
      assertTrue(check(tool, "one\n2\nthree\n").isEmpty());
      assertEquals(1, check(tool, "one\n3\nthree\n").size());
    } finally {
      app.exit();
    }
  }

  /** Taking an ignored difference out in the tool's settings makes the diff tool report it again. */
  public void testRemovingIgnoredDifferenceInSettings() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      DiffTool tool = new DiffTool();
      tool.createControl("one\ntwo\n", null, false);
      tool.ignoreDifference(((RegressionDifference)check(tool, "one\n2\n").elementAt(0)).getDiff());
      assertTrue(check(tool, "one\n2\n").isEmpty());
      ToolControl control = tool.getNewControl();
      // The settings control is searched for its TextIgnoreControl. The test expects that
      // selecting the first ignored entry and clicking the first button under the control's second
      // child removes that entry, and that apply hands the change to the tool.
      Container ignored = (Container)find(control, TextIgnoreControl.class);
      ((JList)find(ignored, JList.class)).setSelectedIndex(0);
      ((JButton)find(ignored.getComponent(1), JButton.class)).doClick();
      control.apply();
      assertEquals(1, check(tool, "one\n2\n").size());
    } finally {
      app.exit();
    }
  }

  /**
   * Depth-first search that returns the first component that is an instance of type, the start
   * component included, or null when none is found.
   */
  private static Component find(Component c, Class type) {
    if (type.isInstance(c))
      return c;
    if (c instanceof Container) {
      Component[] children = ((Container)c).getComponents();
      for (int i = 0; i < children.length; i++) {
        Component found = find(children[i], type);
        if (found != null)
          return found;
      }
    }
    return null;
  }
}
