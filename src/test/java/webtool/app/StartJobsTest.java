package webtool.app;

import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import webtool.editor.Edit;
import webtool.gui.ProjectCreatorWizard;
import webtool.project.ProjectCreator;
import webtool.project.WebProject;
import webtool.site.WebSite;

/**
 * What the program sets up as it starts: the editor that opens files, its -info text, and a new
 * project that the project creator loads.
 */
public class StartJobsTest extends TestCase {
  private TestApp app;

  public StartJobsTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
  }

  /** Outside the rule wizard Edit leaves the tool list but stays the editor files open in. */
  public void testEditIsTheEditorFeature() {
    assertTrue(app.getMIME().getEditor() instanceof Edit);
  }

  /** The start-up configuration names no copyright, so -info prints none. */
  public void testInfoWithoutCopyright() {
    String info = app.getInfo();
    assertTrue(info, info.indexOf("null") < 0);
    assertTrue(info, info.indexOf("MelriRix") >= 0);
  }

  /** Serves the same page, with one link, at every path of a server on this machine. */
  private static HttpServer serve() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws java.io.IOException {
        byte[] body = "<html><body><a href=\"a.html\">a</a></body></html>".getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/html");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    server.start();
    return server;
  }

  /** Loads a new project from its start URL through the project creator, as the New file wizard does. */
  private static WebProject create(String url) throws Exception {
    WebProject project = new WebProject();
    WebSite site = project.createWebSite(url, false, false, false);
    site.createRoot();
    ProjectCreatorWizard wizard = new ProjectCreatorWizard() {
      public void setTarget(Object target) {
      }

      public void setDone() {
      }

      public Tool getAttachedTool() {
        return null;
      }

      public void setAttachedTool(Tool t) {
      }
    };
    assertTrue(new ProjectCreator(false).create(wizard, project, site, 1, false));
    return project;
  }

  /** A project the creator has just loaded is unsaved until the user saves it. */
  public void testNewProjectStaysUnsaved() throws Exception {
    HttpServer server = serve();
    try {
      WebProject project = create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
      assertSame(project, app.getProject());
      assertTrue(project.size() > 0);
      assertTrue(project.isDirty());
    } finally {
      server.stop(0);
    }
  }

  /**
   * A URLs file picked with the New file wizard's button, whose path the wizard gets with
   * "http://" before it, starts a project of the pages it lists.
   */
  public void testNewProjectFromUrlsFile() throws Exception {
    HttpServer server = serve();
    File urls = File.createTempFile("list", ".urls");
    try {
      String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html";
      FileWriter writer = new FileWriter(urls);
      writer.write(page + "\n");
      writer.close();
      WebProject project = create(new URL("http://" + urls.getPath()).toString());
      assertNotNull(project.lookupItem(page));
    } finally {
      urls.delete();
      server.stop(0);
    }
  }
}
