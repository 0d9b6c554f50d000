package webtool.site;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.site.gui.PublishChooser;
import webtool.site.gui.WebItemPanel;

/** Publishes a site loaded from 127.0.0.1 as the publish command does: into a zip archive, by HTTP PUT and by FTP. */
public class PublishTest extends TestCase {

  TestApp app;
  HttpServer server;
  File dir;
  WebSite site;
  final Vector<String> put = new Vector<String>();

  public PublishTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
    dir = File.createTempFile("pub", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<a href=\"sub/b.html\">b</a>");
    SiteLoadingTest.write(dir, "sub/b.html", "b");
    server = SiteLoadingTest.serve(dir);
    server.createContext("/put/", new HttpHandler() {
      public void handle(HttpExchange ex) throws java.io.IOException {
        put.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
        ex.sendResponseHeaders(201, -1);
        ex.close();
      }
    });
    site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    site.getTarget().setPublish(true);
  }

  protected void tearDown() throws Exception {
    server.stop(0);
    app.exit();
    super.tearDown();
  }

  /** A target path ending in .zip is written as one archive. */
  public void testZip() throws Exception {
    File zip = new File(dir, "out/site.zip");
    zip.getParentFile().mkdirs();
    site.getTarget().setLocalDirectory(zip.getPath());
    assertTrue(app.execute("publish"));
    Vector<String> names = new Vector<String>();
    ZipFile file = new ZipFile(zip);
    for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements();)
      names.add(e.nextElement().getName());
    file.close();
    Collections.sort(names);
    assertEquals("[./index.html, ./sub/b.html]", names.toString());
  }

  /** A zip target with dynamic items on writes a script item's output in its page's folder, as publish.log names it. */
  public void testZipDynamic() throws Exception {
    SiteLoadingTest.write(dir, "index.html", "<form action=\"sub/b.html\"><input name=\"q\" value=\"x\"></form>");
    Location.defaultInvokeDefaultForm = true;
    try {
      site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    } finally {
      Location.defaultInvokeDefaultForm = false;
    }
    File zip = new File(dir, "out/site.zip");
    zip.getParentFile().mkdirs();
    site.getTarget().setPublish(true);
    site.getTarget().setPublishDynamic(true);
    site.getTarget().setLocalDirectory(zip.getPath());
    assertTrue(app.execute("publish"));
    ZipFile file = new ZipFile(zip);
    assertNotNull(file.getEntry("sub/b.html-dynamic-1.htm"));
    file.close();
  }

  /** A folder target published once is offered Update by default the next time. */
  public void testFolderUpdateByDefault() throws Exception {
    site.getTarget().setLocalDirectory(new File(dir, "out").getPath());
    assertTrue(app.execute("publish"));
    assertFalse(new PublishChooser(app, app.getProject()).fullPublish());
  }

  /** A page that is not fetched is passed over, and the pages after its folder still go to their own places. */
  public void testUnopenedPageSkipped() throws Exception {
    ((WebDirectory) site.getRoot().lookup("sub")).lookup("b.html").putData("do not open", WebItem.PERSISTENT_TRUE);
    File out = new File(dir, "out");
    site.getTarget().setLocalDirectory(out.getPath());
    assertTrue(app.execute("publish"));
    assertTrue(new File(out, "index.html").isFile());
  }

  /** An HTTP target, here on another host name than the crawl's, gets each file as a PUT. */
  public void testHttp() throws Exception {
    site.getTarget().setURL("http://localhost:" + server.getAddress().getPort() + "/put/");
    assertTrue(app.execute("publish"));
    Collections.sort(put);
    assertEquals("[PUT /put/index.html <a href=\"sub/b.html\">b</a>, PUT /put/sub/b.html b]", put.toString());
  }

  /** An FTP target, the port given with the host, gets each file under its directory. */
  public void testFtp() throws Exception {
    FakeFtpServer ftp = new FakeFtpServer();
    ftp.setServerControlPort(0);
    ftp.setFileSystem(new UnixFakeFileSystem());
    ftp.getFileSystem().add(new DirectoryEntry("/home"));
    ftp.addUserAccount(new UserAccount("me", "secret", "/home"));
    ftp.start();
    try {
      site.getTarget().setFTPHost("127.0.0.1:" + ftp.getServerControlPort());
      site.getTarget().setFTPUser("me");
      site.getTarget().setFTPPassword("secret");
      site.getTarget().setFTPDirectory("www");
      assertTrue(app.execute("publish"));
      FileEntry b = (FileEntry) ftp.getFileSystem().getEntry("/home/www/sub/b.html");
      assertEquals("b", new String(b.createInputStream().readAllBytes(), "UTF-8"));
      assertEquals(2, ftp.getFileSystem().listFiles("/home/www").size());
    } finally {
      ftp.stop();
    }
  }

  /** A page's properties applied while the site's current target is not its first keep the page skipped there. */
  public void testPropertiesKeepSkipOfCurrentTarget() throws Exception {
    site.getTarget().setLocalDirectory(new File(dir, "out").getPath());
    TargetLocation second = new TargetLocation(site.getTarget());
    second.setID(site.getUniqueTargetId());
    site.setTarget(second);
    WebItem page = site.getRoot().lookup("index.html");
    AuxTargetInfo targets = new AuxTargetInfo();
    TargetInfo info = new TargetInfo(second.getID());
    info.setSkip(true);
    targets.add(info);
    page.putData("targets", targets);
    WebItemPanel panel = new WebItemPanel(page);
    panel.setSelectedIndex(panel.indexOfTab(WebtoolConstants.get("publishing")));
    panel.apply();
    assertTrue(((AuxTargetInfo) page.getData("targets")).getTarget(second.getID()).getSkip());
  }
}
