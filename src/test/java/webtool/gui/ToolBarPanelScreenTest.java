package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.site.SiteLoadingTest;

/**
 * In the window, a tool bar hidden and large icons chosen on the preferences' Toolbar tab stay so
 * after the preferences are saved and the program starts again; a tool word's run heads the
 * message log and stops with the tool bar's Stop as the button's run does. Without a display it is
 * skipped.
 */
public class ToolBarPanelScreenTest extends TestCase {
  private TestApp app;
  private HttpServer server;
  /** Requests served; while held, each takes a second. */
  private final int[] hits = new int[1];
  private volatile boolean held;

  public ToolBarPanelScreenTest(String name) {
    super(name);
  }

  public void testHiddenToolBarAndLargeIconsKeptAfterRestart() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    File prefs = File.createTempFile("screen", ".wkp");
    prefs.delete();
    TestApp app = ScreenApp.start(this, prefs);
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          ToolBarPanel panel = new ToolBarPanel((WebtoolConsole) App.getAppConsole());
          panel.showToolBar.setSelected(false);
          panel.largeIcons.setSelected(true);
          panel.apply();
        }
      });
      assertTrue(app.execute("saveprefs"));
    }
    finally {
      ScreenApp.stop();
    }
    // As in a new program.
    Tool.suffix = "";
    ScreenApp.start(this, prefs);
    try {
      assertFalse(((WebtoolConsole) App.getAppConsole()).getToolBar().isVisible());
      // Tools take the large icons too.
      Tool tool = ((WebtoolApp) App.getApp()).getTools().next();
      assertEquals(24, tool.getIcon().getIconWidth());
    }
    finally {
      ScreenApp.stop();
      Tool.suffix = "";
      prefs.delete();
    }
  }

  /** Starts the window on a project of a site whose start page links to three pages, in the Project tab. */
  private void startOnSite() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange ex) throws IOException {
        synchronized (hits) {
          hits[0]++;
          hits.notifyAll();
        }
        try {
          Thread.sleep(held ? 1000 : 0);
        }
        catch (InterruptedException e) {
        }
        byte[] b = (ex.getRequestURI().getPath().equals("/index.html")
            ? "<a href=\"a.html\">a</a><a href=\"b.html\">b</a><a href=\"c.html\">c</a>" : "<p>").getBytes();
        ex.getResponseHeaders().set("Content-Type", "text/html");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
      }
    });
    server.start();
    app = ScreenApp.start(this, new File(Files.createTempDirectory("screen").toFile(), "screen.wkp"));
    SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    for (int i = 0; i < 300 && (app.getWebtoolConsole().getSiteTree() == null || app.getProject().isLocked()); i++) {
      Thread.sleep(100);
    }
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        app.getWebtoolConsole().showTab(TabsInterface.STR_PROJECT);
      }
    });
  }

  public void testToolWordHeadsMessageLog() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    startOnSite();
    try {
      assertTrue(app.execute("checklinks"));
      String log = app.getWebtoolConsole().getMessageLog(false).getText();
      assertTrue(log, log.startsWith("---------- Check Links ----------"));
    }
    finally {
      ScreenApp.stop();
      server.stop(0);
    }
  }

  /** Stop ends the run of a tool word; the script's next tool word runs and requests the pages. */
  public void testToolWordRunsAfterStop() throws Exception {
    if (GraphicsEnvironment.isHeadless())
      return;
    startOnSite();
    try {
      held = true;
      hits[0] = 0;
      new Thread() {
        public void run() {
          try {
            synchronized (hits) {
              while (hits[0] == 0)
                hits.wait();
            }
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                app.getStopAction().actionPerformed(null);
              }
            });
          }
          catch (Exception e) {
          }
        }
      }.start();
      app.execute("checklinks");
      held = false;
      hits[0] = 0;
      assertTrue(app.execute("checklinks"));
      assertTrue(hits[0] > 0);
    }
    finally {
      ScreenApp.stop();
      server.stop(0);
    }
  }
}
