package webtool.diff;

import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.RegressionDifference;

/** The diff tool reports a changed line against its control until the difference is ignored, also once saved and read back. */
public class DiffToolTest extends TestCase {

  public DiffToolTest(String name) {
    super(name);
  }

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
}
