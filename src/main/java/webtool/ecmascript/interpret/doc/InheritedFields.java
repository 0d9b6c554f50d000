/*
 * Builds, in a given document, a detached div: an empty anchor, then a two-row table whose heading
 * reads "<type> inherited from <from>" and whose second row holds a code element for the member
 * list. The caller appends getFragment() where it belongs, within the same document. setTextType
 * replaces the default "Fields", e.g. with "Methods", so one class serves both kinds of member.
 */
package webtool.ecmascript.interpret.doc;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLElement;

/**
 * The table of the fields (or methods) that an object inherits from one ancestor.
 */
public class InheritedFields implements DocPage {

    protected HTMLDocumentImpl doc;

    private HTMLElement top;

    private HTMLAnchorElement ID_inheritedAnchor;

    private HTMLElement ID_type;

    private HTMLElement ID_from;

    private HTMLElement ID_fields;

    /**
     * The div is created but never attached here, so it stays out of the page until the caller
     * appends it.
     */
    public InheritedFields(HTMLDocumentImpl doc) {
        this.doc = doc;
        top = (HTMLElement) doc.createElement("div");
        // The anchor gets no attributes or text; the caller sets them through
        // getElementInheritedAnchor.
        ID_inheritedAnchor = (HTMLAnchorElement) doc.createElement("a");
        top.appendChild(ID_inheritedAnchor);
        HTMLElement table = add(top, "table", null, null);
        table.setAttribute("border", "1");
        table.setAttribute("width", "100%");
        HTMLElement heading = add(add(add(table, "tr", null, null), "td", null, null), "b", null, null);
        ID_type = add(heading, "span", "type", "Fields");
        heading.appendChild(createTextNode(" inherited from "));
        ID_from = add(heading, "span", "from", null);
        ID_fields = add(add(add(table, "tr", null, null), "td", null, null), "code", "fields", null);
    }

    /**
     * Works like TemplatePage.add, but on the document passed in to this fragment.
     */
    private HTMLElement add(Element parent, String tag, String id, String text) {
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

    public Text createTextNode(String s) {
        return doc.createTextNode(s);
    }

    public HTMLDocumentImpl getDocument() {
        return doc;
    }

    public HTMLElement getFragment() {
        return top;
    }

    public HTMLAnchorElement getElementInheritedAnchor() {
        return ID_inheritedAnchor;
    }

    /**
     * Changes the default "Fields" text inside the type span.
     */
    public void setTextType(String text) {
        TemplatePage.getFirstText(ID_type).setData(text);
    }

    public HTMLElement getElementFrom() {
        return ID_from;
    }

    public HTMLElement getElementFields() {
        return ID_fields;
    }
}
