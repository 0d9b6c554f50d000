package webtool.app;

import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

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

  /** A project the creator has just loaded is unsaved until the user saves it. */
  public void testNewProjectStaysUnsaved() throws Exception {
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
    try {
      WebProject project = new WebProject();
      WebSite site = project.createWebSite("http://127.0.0.1:" + server.getAddress().getPort() + "/", false, false, false);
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
      assertSame(project, app.getProject());
      assertTrue(project.size() > 0);
      assertTrue(project.isDirty());
    } finally {
      server.stop(0);
    }
  }
}
