/*
 * Builds one detached table row for a method summary in the caller's document. The row has a
 * right-aligned type cell and a cell holding name(args), a source span, and a description with a
 * detail line. Getters expose the spans for filling. The setText methods change the first text
 * under a span, so they depend on the defaults "void", "method" and " ". The caller appends the
 * row, e.g. to ClassDetail's method summary table, which must share the document.
 */
package webtool.ecmascript.interpret.doc;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableRowElement;

/**
 * The row of a method in an object's method summary: its type, name, arguments, source and description.
 */
public class Method implements DocPage {

    protected HTMLDocumentImpl doc;

    private HTMLTableRowElement top;

    private HTMLElement ID_type;

    private HTMLElement ID_name;

    private HTMLElement ID_args;

    private HTMLElement ID_methodSrc;

    private HTMLElement ID_description;

    private HTMLElement ID_detail;

    public Method(HTMLDocumentImpl doc) {
        this.doc = doc;
        top = (HTMLTableRowElement) doc.createElement("tr");
        top.setAttribute("bgcolor", "white");
        // Uses the same class value as Field rows, so field and method rows are styled alike.
        top.setAttribute("class", Field.CLASS_TableRowColor);
        HTMLElement typeCell = add(top, "td", null, null);
        typeCell.setAttribute("align", "right");
        typeCell.setAttribute("valign", "top");
        // The small width keeps the type column narrow, so the name cell takes the rest of the
        // row.
        typeCell.setAttribute("width", "1%");
        ID_type = add(add(typeCell, "font", null, null), "code", "type", "void");
        HTMLElement nameCell = add(top, "td", null, null);
        HTMLElement code = add(nameCell, "code", null, null);
        ID_name = add(code, "span", "name", null);
        // The name text sits inside b, so setTextName finds "method" there and the new name stays
        // bold.
        add(ID_name, "b", null, "method");
        // The parentheses are plain text around the args span, so whatever is put into args needs
        // no parentheses of its own.
        code.appendChild(createTextNode("("));
        ID_args = add(code, "span", "args", null);
        code.appendChild(createTextNode(")"));
        nameCell.appendChild(createTextNode(" "));
        ID_methodSrc = add(nameCell, "span", "methodSrc", null);
        ID_description = add(nameCell, "span", "description", null);
        // The br puts the detail text on a line below the signature.
        add(ID_description, "br", null, null);
        ID_detail = add(ID_description, "span", "detail", " ");
    }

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

    public HTMLTableRowElement getFragment() {
        return top;
    }

    /**
     * Static shortcut to TemplatePage.clearNode, e.g. for emptying the args span before filling
     * it.
     */
    public static void clearNode(Element root) {
        TemplatePage.clearNode(root);
    }

    public HTMLElement getElementType() {
        return ID_type;
    }

    public void setTextType(String text) {
        TemplatePage.getFirstText(ID_type).setData(text);
    }

    public HTMLElement getElementName() {
        return ID_name;
    }

    public void setTextName(String text) {
        TemplatePage.getFirstText(ID_name).setData(text);
    }

    public HTMLElement getElementArgs() {
        return ID_args;
    }

    public HTMLElement getElementMethodSrc() {
        return ID_methodSrc;
    }

    public HTMLElement getElementDescription() {
        return ID_description;
    }

    public void setTextDetail(String text) {
        TemplatePage.getFirstText(ID_detail).setData(text);
    }
}
