/*
 * Builds a fixed HTML page headed "All Classes" as a DOM tree when constructed, and keeps direct
 * references to its title element and to the span with id "classes" that holds the class list.
 * setTextTitle and setTextClasses overwrite the data of the first text node found under those
 * elements through getFirstText, leaving the elements themselves in place. toString serializes the
 * whole document to HTML text. The newline text nodes placed throughout the tree only shape the
 * layout of the serialized output.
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
import org.w3c.dom.html.HTMLBRElement;
import org.w3c.dom.html.HTMLBodyElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFontElement;
import org.w3c.dom.html.HTMLHeadElement;
import org.w3c.dom.html.HTMLHtmlElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableElement;
import org.w3c.dom.html.HTMLTableRowElement;
import org.w3c.dom.html.HTMLTitleElement;

public class AllclassesFrame {

    /*
     * The document, with a root node
     */
    protected HTMLDocumentImpl doc;

    /*
     * Shortcuts to various interesting elements
     */
    private HTMLTitleElement ID_title;
    /**
     * Both shortcuts are assigned once in init and handed out by the getters, so the setters reach
     * their elements without searching the tree.
     */
    private HTMLElement ID_classes;
    /*
     * The "class" attribute of various element types used in this markup.
     */
    public static final String CLASS_FrameHeadingFont = "FrameHeadingFont";
    /**
     * Written by init as the "class" attribute of the heading font and of the table cell's font.
     */
    public static final String CLASS_FrameItemFont = "FrameItemFont";

    /**
     * Constructor, calls init ()
     * @see #init
     */
    public AllclassesFrame() {
        init ();
    }

    /*
     * Initialize class fields, and create DOM tree rooted at "doc".
     */
    private void init () {
    // doc has to be created before anything else, because createTextNode delegates to it and is
    // called throughout the rest of init.
    doc = new HTMLDocumentImpl ();

    HTMLHtmlElement html = (HTMLHtmlElement)doc.createElement ("html");
    doc.appendChild (html);
    html.appendChild (createTextNode ("\n"));

    HTMLHeadElement head = (HTMLHeadElement)doc.createElement ("head");
    html.appendChild (head);
    head.appendChild (createTextNode ("\n"));

    // The title gets exactly one text child, "All Classes", and setTextTitle later replaces that
    // node's data.
    HTMLTitleElement titleelm = (HTMLTitleElement)doc.createElement ("title");
    head.appendChild (titleelm);
    ID_title = titleelm;
    titleelm.setAttribute ("id", "title");
    titleelm.appendChild (createTextNode ("All Classes"));
    head.appendChild (createTextNode ("\n"));

    HTMLBodyElement body = (HTMLBodyElement)doc.createElement ("body");
    html.appendChild (body);
    body.setAttribute ("bgcolor", "white");
    body.appendChild (createTextNode ("\n"));

    HTMLFontElement font = (HTMLFontElement)doc.createElement ("font");
    body.appendChild (font);
    font.setAttribute ("size", "+1");
    font.setAttribute ("class", CLASS_FrameHeadingFont);
    font.appendChild (createTextNode ("\n"));

    HTMLElement b = (HTMLElement)doc.createElement ("b");
    font.appendChild (b);
    b.appendChild (createTextNode ("All Classes"));
    body.appendChild (createTextNode ("\n"));

    HTMLBRElement br = (HTMLBRElement)doc.createElement ("br");
    body.appendChild (br);
    body.appendChild (createTextNode ("\n\n"));

    HTMLTableElement table = (HTMLTableElement)doc.createElement ("table");
    body.appendChild (table);
    table.setAttribute ("border", "0");
    table.setAttribute ("width", "100%");
    table.appendChild (createTextNode ("\n"));

    HTMLTableRowElement tr = (HTMLTableRowElement)doc.createElement ("tr");
    table.appendChild (tr);
    tr.appendChild (createTextNode ("\n"));

    HTMLTableCellElement td = (HTMLTableCellElement)doc.createElement ("td");
    tr.appendChild (td);
    td.setAttribute ("nowrap", "true");

    HTMLFontElement font2 = (HTMLFontElement)doc.createElement ("font");
    td.appendChild (font2);
    font2.setAttribute ("class", CLASS_FrameItemFont);
    font2.appendChild (createTextNode ("\n"));

    // The span starts with two "\n" text nodes. getFirstText returns the first of them, so
    // setTextClasses("X") turns that newline into "X" and the second newline stays after it.
    HTMLElement span = (HTMLElement)doc.createElement ("span");
    font2.appendChild (span);
    ID_classes = span;
    span.setAttribute ("id", "classes");
    span.appendChild (createTextNode ("\n"));

    span.appendChild (createTextNode ("\n"));
    font2.appendChild (createTextNode ("\n"));
    tr.appendChild (createTextNode ("\n"));
    table.appendChild (createTextNode ("\n"));
    body.appendChild (createTextNode ("\n\n"));
    html.appendChild (createTextNode ("\n"));
    }

    public Text createTextNode (String data) {
        return doc.createTextNode (data);
    }

    /* Skip down the DOM tree until we find a Text node; return it.
     * If we find an Element, recursively check it as well.
     */
    public static Text getFirstText (Element root) {
        // Searches depth-first in document order and returns the first Text node, even one that
        // holds only whitespace. For the title element this is the "All Classes" node. It returns
        // null when no descendant is text.
        for (Node node = root.getFirstChild ();
                            node != null;
                            node = node.getNextSibling ()) {
            if (node instanceof Text) {
                return (Text) node;
            }
            else if (node instanceof Element) {
                Text text = getFirstText ((Element) node);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /* Remove all children of the specified node.
     */
    public static void clearNode (Element root) {
        // Re-reads getFirstChild on each pass instead of stepping to nextSibling, because a
        // removed node is detached and its sibling link would no longer lead through the remaining
        // children. On an element with no children the loop does not run.
        for (Node node = root.getFirstChild ();
                            node != null;
                            node = root.getFirstChild ()) {
            root.removeChild (node);
        }
    }

    /* Accessor that returns the document that represents this Output. */
    public HTMLDocumentImpl getDocument () {
        return doc;
    }

    public NodeList getElementsByName (String name) {
        return doc.getElementsByName (name);
    }

    /* Returns the element with id "title" */
    public HTMLTitleElement getElementTitle () {
        return ID_title;
    }

    /**
     * Only the existing text node's data changes, so the title element and its id attribute remain
     * as they are.
     */
    public void setTextTitle (String data) {
        AllclassesFrame.getFirstText (getElementTitle ()).setData (data);
    }

    /* Returns the element with id "classes" */
    public HTMLElement getElementClasses () {
        return ID_classes;
    }

    /**
     * The data is stored as character data in a single text node and is not parsed into elements.
     */
    public void setTextClasses (String data) {
        AllclassesFrame.getFirstText (getElementClasses ()).setData (data);
    }
    

    @Override
    public String toString() {
    	// Serializes into an in-memory buffer, and the null format leaves the serializer at its
    	// defaults. The bytes are then decoded with the platform default charset. An IOException
    	// falls through to the null return.
    	try {
    		// serialize the document into a String
    		ByteArrayOutputStream s = new ByteArrayOutputStream();
            HTMLSerializer ser = new HTMLSerializer(s,  null);
            ser.serialize(doc);
            s.close();
            return s.toString();
    	}
    	catch(IOException ioe) { /* ignore */ }
    	return null;
	}


    /**
     * Prints the page exactly as the constructor builds it, with the initial title and an empty
     * class list.
     */
    public static void main(String args[]) {
    	AllclassesFrame test = new AllclassesFrame();
    	System.out.println(test.toString());
    }

}
