/*
 * Tests HTMLLinkReader. Each reader built by reader() adds the links it reports to the shared
 * found vector and form actions to a vector passed in. Pages are parsed by HTMLDataReader against
 * a localhost base and handed to processHTML. The tests check the links, the form actions and the
 * recorded scripts. That includes a script read from an HttpCache for a site page, and HTML
 * written by a script through documentRewrite.
 */
package webtool.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;

import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import org.junit.Test;

import webtool.link.LinkType;
import webtool.project.WebProject;
import webtool.site.HttpCache;
import webtool.site.WebItem;

public class HTMLLinkReaderTest
{
    /**
     * JUnit 4 builds a new instance for each test method, so every test starts with this vector
     * empty.
     */
    private Vector found = new Vector();

    private HTMLLinkReader reader(final Vector forms)
    {
        HTMLLinkReader r = new HTMLLinkReader(0, null);
        r.setLinkAction(new LinkAction()
        {
            protected void action(String s, LinkType type)
            {
                found.addElement(s);
            }
        });
        r.setFormAction(new TagAction()
        {
            protected void action(String s, LinkType type)
            {
                forms.addElement(s);
            }
        });
        return r;
    }

    /**
     * The address is the base the parser is given for the page.
     */
    private HTMLData parse(String page) throws Exception
    {
        return HTMLDataReader.getReader(null).parse(new StringReader(page), "http://localhost/a.html");
    }

    @Test
    public void scanReportsTagLinksAndRecordsScripts() throws Exception
    {
        Vector forms = new Vector();
        HTMLLinkReader r = reader(forms);
        // The page has a plain link, an image, an unquoted form action, an anchor with a
        // javascript: href and an onclick, and a meta refresh.
        r.processHTML(parse("<html><body><a href=\"b.html\">B</a><img src='i.gif'>"
            + "<form action=post.cgi></form><a href=\"javascript:go()\" onclick=\"x()\">J</a>"
            + "<meta http-equiv=\"refresh\" content=\"5; url=next.html\"></body></html>"), null);
        assertTrue(found.contains("b.html"));
        assertTrue(found.contains("i.gif"));
        // The link comes out of the refresh content "5; url=next.html".
        assertTrue(found.contains("next.html"));
        assertEquals("post.cgi", forms.elementAt(0));
        // Two scripts: the page has two script sources, the javascript: href and the onclick. The
        // first script is kept without its javascript: prefix.
        assertEquals(2, r.scripts.size());
        assertEquals("go()", ((Script) r.scripts.elementAt(0)).getScript());
        // clear() sets scripts to null rather than emptying it.
        r.clear();
        assertEquals(null, r.scripts);
    }

    @Test
    public void cachedScriptOfASitePageIsRecorded() throws Exception
    {
        WebProject project = new WebProject();
        project.createWebSite("http://127.0.0.1:1/shop/a.html");
        WebItem page = (WebItem) project.lookupItem("http://127.0.0.1:1/shop/a.html");
        HttpCache cache = new HttpCache(true, false);
        cache.store(new URL(new URL(page.getURL()), "s.js"), "go()".getBytes(), null, null);
        HTMLLinkReader r = reader(new Vector());
        r.setCache(cache);
        r.processHTML(parse("<script src=\"s.js\"></script>"), page);
        // The script's text equals the bytes stored in the cache.
        assertEquals("go()", ((Script) r.scripts.elementAt(0)).getScript());
    }

    @Test
    public void scriptWrittenHtmlIsScanned() throws Exception
    {
        HTMLLinkReader r = reader(new Vector());
        // HTML written by a script is scanned like a page, and its unquoted href is reported as
        // is.
        r.documentRewrite(null, "http://localhost/", "<a href=w.html>W</a>");
        assertEquals("w.html", found.elementAt(0));
    }
}
