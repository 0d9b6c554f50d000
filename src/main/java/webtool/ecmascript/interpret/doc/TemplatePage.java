/*
 * Base for the full reference pages. The constructor creates an HTML document with an html root, a
 * head holding an id'd title, and a white body that subclasses fill through add. The static
 * getFirstText and clearNode serve both these pages and detached fragments such as Method and
 * InheritedFields. toString serializes the whole document to HTML text.
 */
package webtool.ecmascript.interpret.doc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.xml.serialize.HTMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTitleElement;

/**
 * The common part of the reference pages: an HTML document with a head, a title and a body that the page fills.
 */
abstract class TemplatePage implements DocPage {

    protected HTMLDocumentImpl doc;

    protected HTMLElement body;

    private HTMLTitleElement ID_title;

    TemplatePage(String title) {
        doc = new HTMLDocumentImpl();
        Element html = doc.createElement("html");
        doc.appendChild(html);
        Element head = doc.createElement("head");
        html.appendChild(head);
        // The title gets its text at once, so setTextTitle has a text node to change.
        ID_title = (HTMLTitleElement) add(head, "title", "title", title);
        body = (HTMLElement) doc.createElement("body");
        body.setAttribute("bgcolor", "white");
        html.appendChild(body);
    }

    /**
     * A new element under parent with that id (none when null) and, when given, a text.
     */
    HTMLElement add(Element parent, String tag, String id, String text) {
        HTMLElement el = (HTMLElement) doc.createElement(tag);
        if (id != null) {
            el.setAttribute("id", id);
        }
        if (text != null) {
            el.appendChild(createTextNode(text));
        }
        parent.appendChild(el);
        return el;
    }

    public Text createTextNode(String data) {
        return doc.createTextNode(data);
    }

    public HTMLDocumentImpl getDocument() {
        return doc;
    }

    public NodeList getElementsByName(String name) {
        return doc.getElementsByName(name);
    }

    public void setTextTitle(String data) {
        getFirstText(ID_title).setData(data);
    }

    /**
     * The first text node below root in document order, or null.
     */
    public static Text getFirstText(Element root) {
        // Depth-first search in document order: for <span><b>method</b></span> it descends into b
        // and returns "method". It returns null when no text exists below, and the setters then
        // throw NullPointerException.
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Text) {
                return (Text) node;
            } else if (node instanceof Element) {
                Text text = getFirstText((Element) node);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    public static void clearNode(Element root) {
        // Re-reads the first child after each removal, because a removed node no longer points to
        // its former sibling; the loop ends when the element is empty.
        for (Node node = root.getFirstChild(); node != null; node = root.getFirstChild()) {
            root.removeChild(node);
        }
    }

    public String toString() {
        try {
            // Serializes with a null output format, and the bytes become a String in the platform
            // default charset; an IOException yields null.
            ByteArrayOutputStream s = new ByteArrayOutputStream();
            HTMLSerializer ser = new HTMLSerializer(s, null);
            ser.serialize(doc);
            s.close();
            return s.toString();
        } catch (IOException ioe) {
            return null;
        }
    }
}
