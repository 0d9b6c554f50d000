package com.ellelia.html;

import com.ellelia.api.html.Node;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One node of a parsed page: its source text, the line it starts on, the enclosing begin tag and
 * the node that follows it in document order.
 */
public abstract class HTMLNode implements HTMLConstants, Node
{
    private static final String[] NAMES = new String[ID_COUNT];
    private static final Hashtable IDS = new Hashtable();

    static {
        // ids 3 to 168 are the known tags; 78 to 87 are the input types, named after the type
        // attribute
        String[] tags = {
            "a", "abbr", "abbrev", "above", "acronym", "address", "app", "array", "applet", "atop",
            "area", "au", "audioscope", "author", "b", "banner", "base", "basefont", "bdo",
            "bgsound", "big", "blink", "below", "blockquote", "body", "box", "bq", "br", "button",
            "bt", "caption", "center", "changed", "cite", "code", "comment", "col", "colgroup",
            "credit", "dd", "ddot", "del", "dfn", "dir", "div", "dl", "dt", "em", "fieldset",
            "embed", "footnote", "fig", "fn", "font", "samp", "form", "frame", "frameset", "h1",
            "h2", "h3", "h4", "h5", "h6", "head", "hp", "hr", "html", "htmlplus", "i", "iframe",
            "ilayer", "image", "img", "input", "input type=button", "input type=checkbox",
            "input type=file", "input type=hidden", "input type=image", "input type=password",
            "input type=radio", "input type=reset", "input type=submit", "input type=text", "ins",
            "isindex", "item", "kbd", "keygen", "label", "lang", "layer", "legend", "lh", "li",
            "limittext", "link", "listing", "ltr", "map", "margin", "marquee", "math", "menu",
            "meta", "mh", "multicol", "nextid", "nobr", "noembed", "noframes", "nolayer",
            "noscript", "note", "object", "ol", "output", "optgroup", "option", "overlay", "p",
            "param", "person", "plaintext", "pre", "of", "q", "quote", "range", "root", "render",
            "row", "s", "script", "select", "server", "shadow", "sidebar", "small", "sound",
            "spacer", "span", "spot", "strike", "strong", "style", "sub", "sup", "tab", "table",
            "tbody", "td", "textarea", "textflow", "tfoot", "th", "thead", "title", "tr", "tt",
            "u", "ul", "var", "wbr", "xmp" };
        for (int i = 0; i < tags.length; i++)
            define(i + 3, tags[i]);
        define(ID_XML_DECL, "?xml");
        define(ID_DOCTYPE, "!doctype");
    }

    private static void define(int id, String name)
    {
        NAMES[id] = name;
        IDS.put(name, new Integer(id));
    }

    /**
     * The tag name of a node id, or null for the ids that are no tag: text, end tags, unknown
     * tags, comments and raw bodies.
     */
    public static String getString(int id)
    {
        if (id < 0 || id >= ID_COUNT)
            return null;
        return NAMES[id];
    }

    /**
     * The node id of a tag name, ignoring case; ID_UNKNOWN for a name that is no known tag.
     */
    public static int getTagID(String name)
    {
        if (name == null)
            return ID_UNKNOWN;
        Integer id = (Integer) IDS.get(name.toLowerCase());
        return id == null ? ID_UNKNOWN : id.intValue();
    }

    protected BeginAnchor parent;
    protected HTMLNode next;
    protected String body;
    protected int line;
    protected int offset;

    protected HTMLNode(HTMLNode parent, String body, int line, int offset)
    {
        this.parent = parent instanceof BeginAnchor ? (BeginAnchor) parent
            : parent == null ? null : parent.getParent();
        this.body = body == null ? "" : body;
        this.line = line;
        this.offset = offset;
    }

    public abstract int getID();

    public abstract void accept(HTMLVisitor visitor);

    /** The source text of the node, as it stands in the page. */
    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body == null ? "" : body;
    }

    /** The tag name for tags, null for other nodes. */
    public String getTag()
    {
        return null;
    }

    /** The line the node starts on, counting from 1. */
    public int getLine()
    {
        return line;
    }

    /** The column the node starts at, counting from 0. */
    public int getOffset()
    {
        return offset;
    }

    public HTMLNode getNext()
    {
        return next;
    }

    public void setNext(HTMLNode next)
    {
        this.next = next;
    }

    /** The innermost begin tag that encloses this node, or null at top level. */
    public BeginAnchor getParent()
    {
        return parent;
    }

    void setParent(BeginAnchor parent)
    {
        this.parent = parent;
    }

    /** The enclosing begin tags, innermost first. */
    public Enumeration getContext()
    {
        Vector v = new Vector();
        for (BeginAnchor p = getParent(); p != null; p = p.getParent())
            v.addElement(p);
        return v.elements();
    }

    public String toString()
    {
        return body;
    }
}
