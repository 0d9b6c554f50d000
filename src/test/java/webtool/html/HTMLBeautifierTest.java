/*
 * Runs HTMLBeautifier and HTMLToText over a temp HTML page and compares the text each one hands to
 * its source outputs. setUp starts a test app and writes the page, and tearDown deletes the page
 * and exits the app. run drives a tool through a batch of that one file. It reads the result back
 * from a recorder added to the outputs passed in.
 */
package webtool.html;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.packet.TextUsable;
import webtool.tool.WebTool;

/**
 * The HTML Beautifier and HTMLToText tools run over a page file and hand their text to their outputs.
 */
public class HTMLBeautifierTest extends TestCase {
    private TestApp app;
    private File page;

    public HTMLBeautifierTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        // The page mixes a heading, a list whose li tags are never closed, and a paragraph with
        // inline b and an entity.
        page = File.createTempFile("page", ".html");
        Writer w = new FileWriter(page);
        w.write("<html><body><h1>Head</h1><ul><li>one<li>two</ul><p>a <b>bold</b> &amp; done</p></body></html>");
        w.close();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        FileUtil.delete(page);
        app.exit();
    }

    /**
     * Runs one batch for one file: begin, iterate, end. endBatch must answer true. The result is
     * the text of whatever the recorder received, which must be a TextUsable.
     */
    static String run(WebTool tool, ToolOutputProvider outputs, File file) throws Exception {
        OutputRecorder recorder = new OutputRecorder();
        // The recorder has to be attached before the batch runs, or it receives nothing.
        outputs.addOutput(recorder);
        SingleBatch batch = new SingleBatch(new FileAdaptor(file));
        TopBatchContext top = TopBatchContext.create(tool, batch);
        BatchContext bc = tool.beginBatch(batch, false, 0, top, null, top);
        assertTrue(tool.endBatch(bc, top, batch.iterate(tool, bc, top)));
        return ((TextUsable)recorder.getToolUsable()).getText();
    }

    /**
     * Headings, list items and paragraphs start their own lines; list contents are indented.
     */
    public void testBeautifierBreaksAndIndentsTags() throws Exception {
        HTMLBeautifier tool = new HTMLBeautifier();
        // An indent of 2 gives the two spaces before each li in the expected text.
        tool.setIndent(2);
        // Breaks come before h1, before each li, before </ul> and before p; the inline b and &amp;
        // are left as they are.
        assertEquals("<html><body>\n<h1>Head</h1><ul>\n  <li>one\n  <li>two\n</ul>\n"
            + "<p>a <b>bold</b> &amp; done</p></body></html>", run(tool, tool.sourceOutputs, page));
    }

    /**
     * The page is rendered as plain text, a line per block and table cell, entities decoded.
     */
    public void testHTMLToTextRendersBlocks() throws Exception {
        // Append mode puts the table after the closing html tag of the page written in setUp.
        Writer w = new FileWriter(page, true);
        w.write("<table><tr><th>h</th><td>c</td></tr></table>");
        w.close();
        HTMLToText tool = new HTMLToText();
        // Each block, th and td becomes its own line, and &amp; is decoded to &.
        assertEquals("Head\none\ntwo\na bold & done\nh\nc\n", run(tool, tool.sourceOutputs, page));
    }
}
