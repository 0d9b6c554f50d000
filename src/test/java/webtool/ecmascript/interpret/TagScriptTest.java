/*
 * Loads small pages into an ECMAInterpreter configured for an Internet Explorer agent and
 * evaluates script against their elements. load builds a new configuration and cookie jar on each
 * call, hands them over through an anonymous DOMContent, and loads the parsed page at a fixed URL.
 * Each test then compares the string form of an eval result.
 */
package webtool.ecmascript.interpret;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

import com.ellelia.html.HTMLDataReader;

import webtool.site.CookieJar;

/**
 * Page scripts call the methods of tables, selects, nodes and the MSXML DOM.
 */
public class TagScriptTest {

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
    public void nodeMethodsGiveScriptErrorsForNonNodes() throws Exception {
        ECMAInterpreter ei = load("<html><body><p id='p'>x</p></body></html>");
        // A string passed where a node is needed must raise a script error that try/catch can
        // catch, once for insertBefore and once for replaceChild.
        assertEquals("caught caught", ei.eval("var b = document.body, r = '';"
            + "try { b.insertBefore('x'); } catch (e) { r += 'caught'; }"
            + "try { b.replaceChild('x', document.getElementById('p')); } catch (e) { r += ' caught'; } r").toString());
    }

    @Test
    public void selectAddTakesNullBefore() throws Exception {
        ECMAInterpreter ei = load("<html><body><form name='f'><select name='s'><option>a</option></select>"
            + "</form></body></html>");
        // add accepts null as its second argument; its result comes back through eval as "null".
        assertEquals("null", ei.eval("document.f.s.add(document.f.s.options[0], null)").toString());
    }

    @Test
    public void tableDeleteRowRuns() throws Exception {
        ECMAInterpreter ei = load("<html><body><table id='t'><tr><td>1</td></tr></table></body></html>");
        // deleteRow(0) on a one-row table must run without an error, and its result reads as
        // "null".
        assertEquals("null", ei.eval("document.getElementById('t').deleteRow(0)").toString());
    }

    @Test
    public void objectReadsNodeProperties() throws Exception {
        ECMAInterpreter ei = load("<html><body><object id='o' data='a.swf'></object></body></html>");
        assertEquals("o OBJECT", ei.eval("var o = document.getElementById('o'); o.id + ' ' + o.tagName").toString());
    }

    @Test
    public void selectNodesReadsOrAsBoolean() throws Exception {
        ECMAInterpreter ei = load("<html><body></body></html>");
        // The XPath joins its conditions with "||" and must still match the two b elements whose c
        // is 1 or 2. A new document with no XML loaded finds no b.
        assertEquals("2 0", ei.eval("var x = new ActiveXObject('Microsoft.XMLDOM');"
            + "x.loadXML('<a><b c=\"1\"/><b c=\"2\"/><b c=\"3\"/></a>');"
            + "x.selectNodes('//b[@c=\"1\" || @c=\"2\"]').length + ' '"
            + " + new ActiveXObject('Microsoft.XMLDOM').selectNodes('//b').length").toString());
    }
}
