/*
 * Runs page scripts in an ECMAInterpreter and reads results back with eval. load configures an
 * Internet Explorer agent, hands the interpreter its own cookie jar and configuration through an
 * anonymous DOMContent, and loads the parsed page at a fixed URL. The page's inline script has run
 * by the time the tests evaluate expressions against the resulting document.
 */
package webtool.ecmascript.interpret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

import com.ellelia.html.HTMLDataReader;

import webtool.site.CookieJar;

public class ECMAInterpreterPageTest {

    private ECMAInterpreter load(String page) throws Exception {
        final ECMAConfiguration config = new ECMAConfiguration();
        final CookieJar jar = new CookieJar();
        config.create("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
        ECMAInterpreter ei = new ECMAInterpreter(new DOMContent() {
            public CookieJar getCookieJar() {
                return jar;
            }

            public ECMAConfiguration getConfiguration() {
                return config;
            }
        }, null);
        ei.load(new URL("http://testhost.example/a.html"), HTMLDataReader.parse(page, null));
        return ei;
    }

    @Test
    public void pageScriptChangesDocument() throws Exception {
        ECMAInterpreter ei = load("<html><head><title>Old</title></head><body><div id='d' title='a'>x</div>"
            + "<script>document.title = 'New ' + document.getElementById('d').title;"
            + "document.write('<p id=\"w\">hi</p>'); document.cookie = 'a=1; path=/';</script><a href='b.html' onclick='return false'>b</a>"
            + "</body></html>");
        // The script rewrote the title from the div's title attribute, giving "New " plus "a".
        assertEquals("New a", ei.eval("document.getElementsByTagName('title')[0].text").toString());
        assertEquals("true", ei.eval("document.getElementById('w') != null").toString());
        assertEquals("a=1", ei.eval("document.cookie").toString());
        // The page has one link, whose onclick returns false; the expression joins the link count
        // and that return value.
        assertEquals("1:false", ei.eval("document.links.length + ':' + document.links[0].onclick()").toString());
    }

    @Test(timeout = 10000)
    public void insertBeforeMovesAChild() throws Exception {
        ECMAInterpreter ei = load("<html><body><div id='p'><b id='a'>a</b><i id='b'>b</i></div></body></html>");
        // Moving b in front of a only reorders the two children, so the count stays 2 with b first
        // and a last.
        assertEquals("2:b:a", ei.eval("var p = document.getElementById('p');"
            + "p.insertBefore(document.getElementById('b'), document.getElementById('a'));"
            + "p.childNodes.length + ':' + p.firstChild.id + ':' + p.lastChild.id").toString());
    }

    @Test
    public void timeoutsRunOnceAndCanBeCleared() throws Exception {
        // Two timeouts are set and the second is cleared. handleTimeouts runs the remaining one
        // once, so n is 1 and no timeouts are left.
        ECMAInterpreter ei = load("<html><body><script>var n = 0; setTimeout('n++', 5);"
            + "var t = setTimeout('n += 10', 5); clearTimeout(t);</script></body></html>");
        assertTrue(ei.hasTimeouts());
        ei.handleTimeouts();
        assertFalse(ei.hasTimeouts());
        assertEquals("1", ei.eval("n").toString());
    }
}
