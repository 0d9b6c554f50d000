/*
 * Writes a one-line style sheet to a temp folder and runs the CSS beautifier over it as a
 * single-item batch, recording what it sends to its source outputs. In the expected text,
 * selectors are separated by a comma and a space, and each declaration sits on its own line,
 * indented by two. Commas inside function arguments get a space, and a blank line follows the
 * rule. setUp starts the app and makes the folder, and tearDown removes both.
 */
package webtool.css;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.packet.TextUsable;

public class CSSBeautifierTest extends TestCase {
    private TestApp app;
    private File dir;

    public CSSBeautifierTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        // A temp file name is reused as a fresh directory by deleting the file and making a folder
        // in its place.
        dir = File.createTempFile("css", "");
        dir.delete();
        dir.mkdir();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        FileUtil.delete(dir);
        app.exit();
    }

    /**
     * The CSS Cleanup tool hands the style sheet, rewritten with its indent, to its source outputs.
     */
    public void testCleanupRewritesStyleSheet() throws Exception {
        File css = new File(dir, "s.css");
        Writer w = new FileWriter(css);
        // A double space between selectors and no spaces inside the block, so the output shows the
        // spacing being normalized.
        w.write("h1,h2  p.x{color:red;background:url(a.png) rgb(1,2,3);content:counter(n)}\n");
        w.close();
        CSSBeautifier tool = new CSSBeautifier();
        tool.setIndent(2);
        OutputRecorder recorder = new OutputRecorder();
        tool.sourceOutputs.addOutput(recorder);
        FileAdaptor item = new FileAdaptor(css);
        SingleBatch batch = new SingleBatch(item);
        TopBatchContext top = TopBatchContext.create(tool, batch);
        // beginBatch yields the context that iterate and endBatch need, so the three calls run in
        // this order.
        BatchContext bc = tool.beginBatch(batch, false, 0, top, null, top);
        assertTrue(tool.endBatch(bc, top, batch.iterate(tool, bc, top)));
        assertEquals("h1, h2 p.x {\n"
            + "  color: red;\n"
            + "  background: url(a.png) rgb(1, 2, 3);\n"
            + "  content: counter(n);\n"
            + "}\n\n", ((TextUsable)recorder.getToolUsable()).getText());
    }
}
