/*
 * Scans files with a DefaultLinkEngine subclass. It records each link as "link type base line" in
 * found and each form action in forms. The test scans an HTML page with a base tag and then a CSS
 * file with the same engine. It checks the base, the line numbers and the link types, and that the
 * base is cleared after the scan. setUp makes a temp directory for the written files, and tearDown
 * deletes it.
 */
package webtool.link;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.tool.FileDataProvider;

public class LinkEngineTest extends TestCase {
    private TestApp app;
    private File dir;
    private Vector found = new Vector();
    private Vector forms = new Vector();

    public LinkEngineTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
        // Deleting the temp file and making a directory in its place gives the directory a unique
        // name.
        dir = File.createTempFile("links", "");
        dir.delete();
        dir.mkdir();
    }

    protected void tearDown() throws Exception {
        super.tearDown();
        FileUtil.delete(dir);
        app.exit();
    }

    private File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        Writer w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private DefaultLinkEngine engine() {
        return new DefaultLinkEngine() {
            public void processLink(String link, LinkType type) {
                // The type is reduced to its simple class name, for example a.b.UserLink becomes
                // UserLink.
                String kind = type.getClass().getName();
                found.addElement(link + " " + kind.substring(kind.lastIndexOf('.') + 1) + " " + getBase() + " "
                    + getLine());
            }

            public void processForm(String name) {
                forms.addElement(name);
            }
        };
    }

    /**
     * Scans a page with a base tag and a style sheet as the image appender hands files in.
     */
    public void testScanPageAndStyleSheet() throws Exception {
        DefaultLinkEngine engine = engine();
        engine.scan(new FileDataProvider(write("page.html", "<html><head>\n"
            + "<base href=\"http://localhost/sub/#top\">\n"
            + "</head><body>\n<a href=\"a.html\">A</a>\n<img src=\"i.gif\">\n"
            + "<form action=\"post.cgi\"></form></body></html>\n")));
        assertEquals("a.html UserLink http://localhost/sub/ 4", found.elementAt(0));
        assertEquals("i.gif ImageLink http://localhost/sub/ 5", found.elementAt(1));
        // Only two links: the base href and the form action are not reported as links.
        assertEquals(2, found.size());
        assertEquals("post.cgi", forms.elementAt(0));
        // The base is cleared after the scan, so it cannot carry into the next file.
        assertNull(engine.getBase());

        found.clear();
        File css = write("s.css", "@import \"b.css\";\n\nbody { background: url(bg.png) }\n");
        engine.scan(new FileDataProvider(css));
        // With no base tag, a style sheet's links use the sheet's own URL as their base.
        assertEquals("b.css OtherLink " + css.toURL() + " 1", found.elementAt(0));
        assertEquals("bg.png OtherLink " + css.toURL() + " 3", found.elementAt(1));
    }
}
