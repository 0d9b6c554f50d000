/*
 * Checks the Netscape 4 script profile. setUp starts a TestApp for every test and tearDown exits
 * it. Each test sets a Netscape agent name in the app's preferences and builds an interpreter
 * whose configuration comes from those preferences, so the chosen agent decides which objects the
 * page scripts see.
 */
package webtool.ecmascript.interpret;

import com.ellelia.html.HTMLDataReader;
import com.ellelia.test.TestCase;

import java.net.URL;

import webtool.app.TestApp;
import webtool.app.WebtoolPreferences;
import webtool.site.CookieJar;

/**
 * Page scripts under a Netscape agent see document.layers and no document.all.
 */
public class NetscapeProfileTest extends TestCase {
    private TestApp app;

    public NetscapeProfileTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception {
        app.exit();
        super.tearDown();
    }

    public void testLayersWithoutAll() throws Exception {
        final WebtoolPreferences prefs = app.getWebtoolPreferences();
        // The agent name is set before the interpreter is built, so getConfiguration is only asked
        // after it has changed.
        prefs.setAgentName("Mozilla/4.7 [en] (WinNT; I)");
        ECMAInterpreter ei = new ECMAInterpreter(new DOMContent() {
            public CookieJar getCookieJar() {
                return new CookieJar();
            }

            public ECMAConfiguration getConfiguration() {
                return prefs.getConfiguration();
            }
        }, null);
        ei.load(new URL("http://testhost.example/a.html"), HTMLDataReader.parse("<html><body><div id='d'>x</div>"
            + "<script>var n = typeof document.all; new Layer(100, window);</script></body></html>", null));
        // typeof document.all gives "undefined", the one Layer made by the script appears in
        // document.layers, and getElementById still finds the div.
        assertEquals("undefined 1 true", ei.eval("n + ' ' + document.layers.length + ' '"
            + " + (document.getElementById('d') != null)").toString());
    }

    public void testChildLayerJoinsParentLayers() throws Exception {
        final WebtoolPreferences prefs = app.getWebtoolPreferences();
        prefs.setAgentName("Mozilla/4.7 [en] (WinNT; I)");
        ECMAInterpreter ei = new ECMAInterpreter(new DOMContent() {
            public CookieJar getCookieJar() {
                return new CookieJar();
            }

            public ECMAConfiguration getConfiguration() {
                return prefs.getConfiguration();
            }
        }, null);
        ei.load(new URL("http://testhost.example/a.html"), HTMLDataReader.parse("<html><body>"
            + "<script>var p = new Layer(100, window); new Layer(50, p);</script></body></html>", null));
        // The layer created with p as its parent joins p.layers, so their count is 1.
        assertEquals("1", ei.eval("p.layers.length").toString());
    }
}
