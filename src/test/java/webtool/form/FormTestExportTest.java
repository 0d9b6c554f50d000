package webtool.form;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.site.SiteLoadingTest;
import webtool.site.StaticItem;
import webtool.site.WebSite;

/** Exports a form test made as the form dialog makes it and imports it again. */
public class FormTestExportTest extends TestCase {

  private TestApp app;
  private HttpServer server;

  public FormTestExportTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    if (server != null)
      server.stop(0);
    app.exit();
    super.tearDown();
  }

  /** Fields left at Default are exported, as CSV and as XML, and read back at Default. */
  public void testDefaultsExportAndImport() throws Exception {
    File dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<form name=\"f\" action=\"done.html\"><input type=\"text\" name=\"q\">"
        + "<select name=\"s\"><option>a<option>b</select><input type=\"checkbox\" name=\"c\">"
        + "<input type=\"submit\" name=\"go\" value=\"Go\"></form>");
    SiteLoadingTest.write(dir, "done.html", "done");
    server = SiteLoadingTest.serve(dir);
    WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    StaticItem item = site.getRoot().lookup("index.html");
    Form form = ((FormData)item.getData("formdata")).getForm(0);
    Vector tests = new Vector();
    tests.add(form.createUniqueTest("t"));
    String[] names = {"t.csv", "t.xml"};
    for (int i = 0; i < names.length; i++) {
      File file = new File(dir, names[i]);
      if (i == 0)
        FormTestWriter.writeCSV(form, tests, file);
      else
        FormTestWriter.writeXML(form, tests, file);
      Vector read = new FormTestReader(null, null, item, form).parse(file);
      assertEquals(names[i], 1, read.size());
      FormTester test = (FormTester)read.elementAt(0);
      for (Iterator it = form.getElements().iterator(); it.hasNext(); ) {
        Input input = (Input)it.next();
        assertTrue(names[i] + " " + input, test.getValue(form, input).getSelectedTestValue() instanceof DefaultTestValue);
      }
    }
  }
}
