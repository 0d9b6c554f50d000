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
import webtool.app.WebtoolApp;
import webtool.errview.ErrorView;
import webtool.packet.TextUsable;
import webtool.site.SiteLoadingTest;
import webtool.tool.ErrorOutputBatchContext;

/**
 * The HTML Cleanup tool reads a page from its URL, reports the end tags it adds and hands the
 * repaired page to its source outputs.
 */
public class HTMLCleanupTest extends TestCase {
    private TestApp app;
    private HttpServer server;
    private String page;
    private int errors;

    public HTMLCleanupTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] bytes = page.getBytes("UTF-8");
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
        assertEquals(HTMLCleanup.DOCTYPES[4] + "\n<html><body><p>one<b>bold</b></p></body></html>",
            clean("<html><body><p>one<b>bold</p></body></html>", 4));
        assertEquals(1, errors);
    }

    /** A page's own DOCTYPE gives way to the chosen one, also when the page is cleaned again. */
    public void testOwnDoctypeReplaced() throws Exception {
        String once = clean("<!DOCTYPE html>\n<html><body><p>x</p></body></html>", 1);
        assertEquals(HTMLCleanup.DOCTYPES[1] + "\n<html><body><p>x</p></body></html>", once);
        assertEquals(once, clean(once, 1));
    }

    /** An element whose end tag is optional ends where its next sibling or a block begins. */
    public void testImpliedEndsBeforeNextSibling() throws Exception {
        assertEquals(HTMLCleanup.DOCTYPES[1] + "\n<ol><li>first</li><li>second</li></ol>"
            + "<table><tr><td>a</td><td>b</td></tr></table><p>para</p><div>block</div>",
            clean("<ol><li>first<li>second</ol><table><tr><td>a<td>b</tr></table><p>para<div>block</div>", 1));
    }

    /**
     * A row ends the open cell and row, a body part the open row, a row or body part the open
     * colgroup, body, a frameset or what head cannot hold the open head (the page's own body then
     * stands where the body begins), a block (center too) the open p with its inline elements.
     */
    public void testImpliedEndsOfRowsAndParagraphs() throws Exception {
        String once = clean("<table><tr><td>a<tr><td>b<tbody><tr><td>c</table><p><b>x<div>y</div>", 1);
        assertEquals(HTMLCleanup.DOCTYPES[1] + "\n<table><tr><td>a</td></tr><tr><td>b</td></tr><tbody><tr><td>c</td>"
            + "</tr></tbody></table><p><b>x</b></p><div>y</div>", once);
        assertEquals(9, errors);
        assertEquals(once, clean(once, 1));
        once = clean("<html><head><title>t</title><body><p>a<center>b<div>c</div>d</center>"
            + "<table><colgroup><col><tr><td>e</td></tr></table></body></html>", 1);
        assertEquals(HTMLCleanup.DOCTYPES[1] + "\n<html><head><title>t</title></head><body><p>a</p><center>b<div>c"
            + "</div>d</center><table><colgroup><col></colgroup><tr><td>e</td></tr></table></body></html>", once);
        assertEquals(3, errors);
        assertEquals(once, clean(once, 1));
        String frames = "<frameset cols=\"50%,50%\"><frame src=\"a.html\"><noframes><body><p>n</p></body></noframes></frameset></html>";
        once = clean(HTMLCleanup.DOCTYPES[2] + "<html><head><title>t</title>" + frames, 2);
        assertEquals(HTMLCleanup.DOCTYPES[2] + "<html><head><title>t</title></head>" + frames, once);
        assertEquals(1, errors);
        assertEquals(once, clean(once, 2));
        once = clean("<html><head><title>t</title><p>x</p></html>", 1);
        assertEquals(HTMLCleanup.DOCTYPES[1] + "\n<html><head><title>t</title></head><body><p>x</p></body></html>", once);
        assertEquals(once, clean(once, 1));
        once = clean("<html><head><title>t</title><noscript><link href=\"n.css\"></noscript></head>\n<body bgcolor=\"white\">\n<p>x</p></body></html>", 1);
        assertEquals(HTMLCleanup.DOCTYPES[1] + "\n<html><head><title>t</title></head><body bgcolor=\"white\"><noscript><link href=\"n.css\"></noscript>"
            + "\n\n<p>x</p></body></html>", once);
        assertEquals(2, errors);
        assertEquals(once, clean(once, 1));
    }

    /** An end tag that the cleanup of a page of the open project removed is gone for the next cleanup. */
    public void testRemovedEndTagGoneForNextRun() throws Exception {
        page = "<html><body><p>x</p></div></body></html>";
        SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
        app.setGenerateReport(true);
        for (int run = 0; run < 2; run++) {
            assertTrue(app.execute("htmlcleanup"));
            assertEquals(1 - run, ((ErrorView)WebtoolApp.getToolOutput(app.lookupTool("HTML Cleanup"))).size());
        }
    }

    private String clean(String html, int docType) throws Exception {
        page = html;
        HTMLCleanup tool = new HTMLCleanup();
        tool.setDocType(docType);
        OutputRecorder recorder = new OutputRecorder();
        Iterator outputs = tool.getOutputProviders();
        outputs.next();
        ((ToolOutputProvider)outputs.next()).addOutput(recorder);
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/bad.html");
        SingleBatch batch = new SingleBatch(new URLUsable(url));
        TopBatchContext top = TopBatchContext.create(tool, batch);
        BatchContext bc = tool.beginBatch(batch, false, 0, top, null, top);
        tool.endBatch(bc, top, batch.iterate(tool, bc, top));
        errors = ((ErrorOutputBatchContext)bc).getErrors();
        return ((TextUsable)recorder.getToolUsable()).getText();
    }
}
