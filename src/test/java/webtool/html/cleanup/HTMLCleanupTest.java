package webtool.html.cleanup;

import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.URLUsable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Iterator;

import webtool.app.TestApp;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;

/**
 * The HTML Cleanup tool reads a page from its URL, reports the end tags it adds and hands the
 * repaired page to its source outputs.
 */
public class HTMLCleanupTest extends TestCase {
    private TestApp app;
    private HttpServer server;

    public HTMLCleanupTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = "<html><body><p>one<b>bold</p></body></html>".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
    }

    protected void tearDown() throws Exception {
        server.stop(0);
        app.exit();
        super.tearDown();
    }

    public void testRepairedURLGoesToOutputs() throws Exception {
        HTMLCleanup tool = new HTMLCleanup();
        tool.setDocType(4);
        OutputRecorder recorder = new OutputRecorder();
        Iterator outputs = tool.getOutputProviders();
        outputs.next();
        ((ToolOutputProvider)outputs.next()).addOutput(recorder);
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/bad.html");
        SingleBatch batch = new SingleBatch(new URLUsable(url));
        TopBatchContext top = TopBatchContext.create(tool, batch);
        BatchContext bc = tool.beginBatch(batch, false, 0, top, null, top);
        tool.endBatch(bc, top, batch.iterate(tool, bc, top));
        assertEquals(1, ((ErrorOutputBatchContext)bc).getErrors());
        assertEquals(HTMLCleanup.DOCTYPES[4] + "\n<html><body><p>one<b>bold</b></p></body></html>",
            ((TextUsable)recorder.getToolUsable()).getText());
    }
}
