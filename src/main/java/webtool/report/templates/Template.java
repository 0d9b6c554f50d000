package webtool.report.templates;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/** The common part of the report templates: a piece of HTML built in a report document, with named elements whose text is set. */
abstract class Template {

    protected final HTMLDocument doc;

    protected Template(HTMLDocument doc) {
        this.doc = doc;
    }

    /** A new element under parent (none when null) with that id (none when null) and an empty text to be set later. */
    protected HTMLElement add(Element parent, String tag, String id) {
        HTMLElement el = (HTMLElement) doc.createElement(tag);
        if (id != null) {
            el.setAttribute("id", id);
        }
        if (parent != null) {
            parent.appendChild(el);
        }
        return el;
    }

    /** Replaces the text of an element by data; null leaves it empty. */
    protected static void setText(Element el, String data) {
        for (Node node = el.getFirstChild(); node != null; node = el.getFirstChild()) {
            el.removeChild(node);
        }
        if (data != null) {
            Text text = el.getOwnerDocument().createTextNode(data);
            el.appendChild(text);
        }
    }
}
