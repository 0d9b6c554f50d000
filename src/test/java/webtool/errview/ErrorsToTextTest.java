/*
 * Applies the errors-to-text tool to an error view holding two errors and reads the text handed to
 * a recording output. It reads plain lines first, then XML once toXML is set. Carriage returns are
 * stripped before comparing, so the platform's line separator does not matter.
 */
package webtool.errview;

import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolUtil;

import webtool.app.TestApp;
import webtool.packet.TextUsable;
import webtool.site.NamedReference;

/**
 * The Errors to Text tool hands the errors of a view to its outputs as text, or as XML.
 */
public class ErrorsToTextTest extends TestCase {

  public ErrorsToTextTest(String name) {
    super(name);
  }

  public void testViewErrorsBecomeTextAndXML() throws Exception {
    TestApp app = TestApp.setUp(this);
    try {
      ErrorView view = new ErrorView("Errors");
      view.report(new MiscError(new NamedReference("a.html"), 3, "Bad <b>", "x & y", null));
      view.report(new MiscError(new NamedReference("b.html"), 0, "Other", "z", null));
      ErrorsToText tool = new ErrorsToText();
      OutputRecorder recorder = new OutputRecorder();
      tool.sourceOutputs.addOutput(recorder);
      assertTrue(ToolUtil.apply(tool, view));
      assertEquals("a.html:3 - Bad <b>: x & y\nb.html - Other: z\n",
          ((TextUsable) recorder.getToolUsable()).getText().replaceAll("\r", ""));
      tool.toXML = true;
      assertTrue(ToolUtil.apply(tool, view));
      assertEquals("<result>\n<error page=\"a.html\" line=\"3\">\nBad &lt;b&gt;: x &amp; y\n</error>\n"
          + "<error page=\"b.html\">\nOther: z\n</error>\n</result>\n",
          ((TextUsable) recorder.getToolUsable()).getText().replaceAll("\r", ""));
    } finally {
      app.exit();
    }
  }
}
