/*
 * Builds a one-site project holding a single page and wraps it in the adaptor tree and cache model
 * that the site tree is built on. It then writes that model as indented text and as nested HTML
 * lists, and checks the names, the indentation, the escaping and the list closing. setUp starts
 * the test program and tearDown exits it.
 */
package webtool.gui;

import com.ellelia.test.TestCase;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.tree.TreeModel;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.project.gui.WebProjectAdaptor;
import webtool.site.Location;
import webtool.site.WebSite;
import webtool.site.gui.WebDirectoryAdaptor;

/**
 * Writing the project's site tree as indented text and as nested HTML lists.
 */
public class SiteTreeUtilTest extends TestCase {

  TestApp app;

  public SiteTreeUtilTest(String name) {
    super(name);
  }

  protected void setUp() throws Exception {
    super.setUp();
    app = TestApp.setUp(this);
  }

  protected void tearDown() throws Exception {
    super.tearDown();
    app.exit();
    app = null;
  }

  public void testTreeWrittenAsTextAndHTML() throws Exception {
    WebProject project = new WebProject();
    project.setName("Proj");
    WebSite site = new WebSite(project);
    Location source = new Location();
    source.setURL("http://127.0.0.1/a/");
    site.setSource(source);
    project.add(site);
    // The page name holds spaces and an ampersand so that the two writers' handling of it can be
    // compared; the text output shows the page as its last line.
    site.lookup(site.getTarget(), "http://127.0.0.1/a/b & c.html", true, null);
    // The model the site tree is built on.
    WebProjectAdaptor top = new WebProjectAdaptor(project);
    top.add(new WebDirectoryAdaptor(top, site.getRoot()));
    TreeModel model = new WebItemCacheSystemModel(top);

    StringWriter text = new StringWriter();
    PrintWriter out = new PrintWriter(text);
    // Starting at indent 0 puts the project name at the margin and the site URL two spaces in.
    SiteTreeUtil.writeText(out, 0, model, null);
    out.flush();
    // Splitting on an optional carriage return before the newline keeps the check independent of
    // the line separator.
    String[] lines = text.toString().split("\r?\n");
    assertEquals("Proj", lines[0]);
    assertEquals("  http://127.0.0.1/a/", lines[1]);
    assertEquals("b & c.html", lines[lines.length - 1].trim());
    // Each level is indented two spaces further.
    assertEquals(2 * (lines.length - 1), lines[lines.length - 1].indexOf('b'));

    StringWriter html = new StringWriter();
    out = new PrintWriter(html);
    SiteTreeUtil.writeHTML(out, model, null);
    out.flush();
    String s = html.toString();
    assertTrue(s, s.startsWith("<UL>"));
    // The HTML form must escape the ampersand as &amp;, while the text form keeps it as it is.
    assertTrue(s, s.indexOf("<LI>b &amp; c.html") > 0);
    // Every level's list is closed.
    assertEquals(lines.length, s.split("</UL>").length - 1);
  }

  public static Test suite() {
    return new TestSuite(SiteTreeUtilTest.class);
  }

  public static void main(String[] args) {
    start(SiteTreeUtilTest.class, args);
  }
}
