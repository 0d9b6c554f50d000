/*
 * Loads a page holding one form from a local HTTP server into a site. It then round-trips form
 * tests through the CSV and XML writers and FormTestReader, and checks how a test shows in a path
 * and in the form step panel. load serves a temporary folder and sets item and form, which every
 * test uses. tearDown stops the server when one was started and then exits the app.
 */
package webtool.form;

import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.path.BrowserItem;
import webtool.path.PathItem;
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

  private File dir;
  private StaticItem item;
  private Form form;

  /**
   * The form has four named inputs: text q, select s with options a and b, checkbox c and submit
   * go.
   */
  private void load() throws Exception {
    dir = File.createTempFile("site", "");
    dir.delete();
    SiteLoadingTest.write(dir, "index.html", "<form name=\"f\" action=\"done.html\"><input type=\"text\" name=\"q\">"
        + "<select name=\"s\"><option>a<option>b</select><input type=\"checkbox\" name=\"c\">"
        + "<input type=\"submit\" name=\"go\" value=\"Go\"></form>");
    SiteLoadingTest.write(dir, "done.html", "done");
    server = SiteLoadingTest.serve(dir);
    // The page is fetched over HTTP from the port the server was given, with no depth limit
    // passed.
    WebSite site = SiteLoadingTest.load(app, "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html", null, -1);
    item = site.getRoot().lookup("index.html");
    // Form 0 is the page's only form, named f.
    form = ((FormData)item.getData("formdata")).getForm(0);
  }

  /** Fields left at Default are exported, as CSV and as XML, and read back at Default. */
  public void testDefaultsExportAndImport() throws Exception {
    load();
    Vector tests = new Vector();
    // A new test has none of its fields set, so each field starts at Default.
    tests.add(form.createUniqueTest("t"));
    String[] names = {"t.csv", "t.xml"};
    for (int i = 0; i < names.length; i++) {
      File file = new File(dir, names[i]);
      // Pass 0 writes CSV and pass 1 writes XML, and each file is parsed back on its own.
      if (i == 0)
        FormTestWriter.writeCSV(form, tests, file);
      else
        FormTestWriter.writeXML(form, tests, file);
      Vector read = new FormTestReader(null, null, item, form).parse(file);
      // One test was written, so exactly one must come back.
      assertEquals(names[i], 1, read.size());
      FormTester test = (FormTester)read.elementAt(0);
      // Every element of the form, not just the edited ones, must read back as a DefaultTestValue.
      for (Iterator it = form.getElements().iterator(); it.hasNext(); ) {
        Input input = (Input)it.next();
        assertTrue(names[i] + " " + input, test.getValue(form, input).getSelectedTestValue() instanceof DefaultTestValue);
      }
    }
  }

  /**
   * The Forms tab's chooser shows the form's name, and a test imported into a path shows its form
   * and test before the path is first replayed.
   */
  public void testImportedPathAndChooserText() throws Exception {
    load();
    // The combo box's renderer is asked directly for the cell it would draw for the form, without
    // showing any window.
    assertEquals("f", ((JLabel)new JComboBox(new Object[] {form}).getRenderer().getListCellRendererComponent(
        new JList(), form, 0, false, false)).getText());
    Vector tests = new Vector();
    tests.add(form.createUniqueTest("t"));
    File file = new File(dir, "t.csv");
    FormTestWriter.writeCSV(form, tests, file);
    // A path whose single PathItem points at the page; the reader imports into this path.
    BrowserItem path = new BrowserItem(item.getSite().getProject());
    new PathItem(path, item);
    new FormTestReader(null, path, item, form).parse(file);
    String row = path.getChildren().elementAt(0).displayString();
    // The expected ending is built from the same resource text, filled with the form name f and
    // the test name Test-1.
    assertTrue(row, row.endsWith(WebtoolConstants.get("form.formname.testname", "f", "Test-1")));
  }
  /** A form test step's panel shows its test's name and values, and applying it keeps them. */
  public void testPathStepPanelKeepsTest() throws Exception {
    load();
    FormTest ft = form.createUniqueTest("t");
    // Element 2 is the checkbox c, and fixing it to true gives the panel a value it must keep.
    Input box = form.getElements().elementAt(2);
    box.setValue(form.lookupId(ft), new BooleanTestValue(true));
    BrowserItem path = new BrowserItem(item.getSite().getProject());
    new PathItem(path, item);
    path.copyTest(form, form, ft);
    // apply(false) must report success, and the test name and the box's value are then read back
    // from the path.
    assertTrue(new webtool.form.gui.FormPanel(path, path.getFormSignature(), path.getTest()).apply(false));
    assertEquals("t", path.getTestName());
    assertTrue(path.getForm().getElements().elementAt(2).getMultiValue(0).isFixed());
  }
}
