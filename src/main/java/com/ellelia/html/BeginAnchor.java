package com.ellelia.html;

import com.ellelia.api.html.Attribute;
import com.ellelia.api.html.Element;
import com.ellelia.api.html.NodeList;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A start tag: its name, its attributes as "name=value" tokens in source order, and the end tag
 * that closes it, if any.
 */
public class BeginAnchor extends HTMLNode implements Element
{
    private static final String NL_TYPE = "type";
    private static final String NL_INPUT_TYPE = "input type=";
    private static final String NL_SERVER_CODE = "<%";
    /** Tags that never enclose anything. */
    private static final int[] EMPTY = { 13, 19, 20, 22, 30, 39, 52, 59, 69, 75, 76, ID_INPUT, 78, 79,
        80, 81, 82, 83, 84, 85, 86, 87, 89, 92, 100, 108, 111, 125, 144, 167, ID_XML_DECL,
        ID_DOCTYPE };

    private String tag;
    private int id;
    /** "name" or "name=value" with the value as written, quotes included. */
    private Vector tokens;
    /** For each token, its start and end index in the body. */
    private Vector positions;
    private EndAnchor end;
    private BeginAnchor overlap;

    public BeginAnchor(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
        parseBody();
    }

    /**
     * Splits the body into the tag name and the attribute tokens. Values may be double quoted,
     * single quoted or bare; a quote that never closes takes the rest of the tag, and server code
     * ("&lt;% ... %&gt;") stays one token.
     */
    private void parseBody()
    {
        tokens = new Vector();
        positions = new Vector();
        String s = getBody();
        int len = s.length();
        int i = s.startsWith("<") ? 1 : 0;
        int start = i;
        while (i < len && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '>'
               && !(s.charAt(i) == '/' && i > start))
            i++;
        tag = s.substring(start, i);
        while (i < len) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c) || c == '/' || (c == '?' && tag.startsWith("?"))) {
                i++;
                continue;
            }
            if (c == '>')
                break;
            int ts = i;
            if (s.startsWith(NL_SERVER_CODE, i)) {
                i = endOfServerCode(s, i);
            } else {
                while (i < len && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '='
                       && s.charAt(i) != '>' && !(s.charAt(i) == '/' && i + 1 < len && s.charAt(i + 1) == '>'))
                    i++;
                String name = s.substring(ts, i);
                int j = i;
                while (j < len && Character.isWhitespace(s.charAt(j)))
                    j++;
                if (j < len && s.charAt(j) == '=') {
                    j++;
                    while (j < len && Character.isWhitespace(s.charAt(j)))
                        j++;
                    int vs = j;
                    if (j < len && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
                        int close = s.indexOf(s.charAt(j), j + 1);
                        j = close < 0 ? len : close + 1;
                    } else if (s.startsWith(NL_SERVER_CODE, j)) {
                        j = endOfServerCode(s, j);
                    } else {
                        while (j < len && !Character.isWhitespace(s.charAt(j)) && s.charAt(j) != '>')
                            j++;
                    }
                    tokens.addElement(name + "=" + s.substring(vs, j));
                    positions.addElement(new int[] { ts, j });
                    i = j;
                    continue;
                }
                if (name.length() == 0) {
                    i++;
                    continue;
                }
            }
            tokens.addElement(s.substring(ts, i));
            positions.addElement(new int[] { ts, i });
        }
        id = getTagID(tag);
        if (id == ID_INPUT)
            id = getInputID(tokenValue(NL_TYPE));
    }

    private static int endOfServerCode(String s, int from)
    {
        int e = s.indexOf("%>", from + 2);
        return e < 0 ? s.length() : e + 2;
    }

    /** The node id of an input tag with the given type attribute; ID_INPUT for other types. */
    public int getInputID(String type)
    {
        if (type == null)
            return ID_INPUT;
        int i = getTagID(NL_INPUT_TYPE + type.trim());
        return i == ID_UNKNOWN ? ID_INPUT : i;
    }

    public void setBody(String body)
    {
        super.setBody(body);
        parseBody();
    }

    public String getTag()
    {
        return tag;
    }

    public int getID()
    {
        return id;
    }

    public String getName()
    {
        return tag;
    }

    public void accept(HTMLVisitor visitor)
    {
        visitor.visit(this);
    }

    public Enumeration getTokens()
    {
        return tokens.elements();
    }

    /**
     * The tokens for a page of the given reader type: server code tokens only count in ASP and
     * JSP pages.
     */
    public Enumeration getTokens(int type)
    {
        if (type == TYPE_ASP || type == TYPE_JSP)
            return getTokens();
        Vector v = new Vector();
        for (int i = 0; i < tokens.size(); i++) {
            String t = (String) tokens.elementAt(i);
            if (!t.startsWith(NL_SERVER_CODE))
                v.addElement(t);
        }
        return v.elements();
    }

    private int indexOfToken(String name)
    {
        for (int i = 0; i < tokens.size(); i++) {
            String t = (String) tokens.elementAt(i);
            int eq = t.indexOf('=');
            String n = eq < 0 ? t : t.substring(0, eq);
            if (n.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * The value of an attribute without its quotes, "" for an attribute without a value, or null
     * when the tag has no such attribute.
     */
    public String tokenValue(String name)
    {
        int i = indexOfToken(name);
        if (i < 0)
            return null;
        String t = (String) tokens.elementAt(i);
        int eq = t.indexOf('=');
        if (eq < 0)
            return "";
        String v = t.substring(eq + 1);
        if (v.length() > 0 && (v.charAt(0) == '"' || v.charAt(0) == '\'')) {
            if (v.length() > 1 && v.charAt(v.length() - 1) == v.charAt(0))
                v = v.substring(1, v.length() - 1);
            else
                v = v.substring(1);
        }
        return normalizeWhitespace(v);
    }

    /** An attribute value as a browser reads it: each line end or tab written in it is a space. */
    private static String normalizeWhitespace(String v)
    {
        if (v.indexOf('\n') < 0 && v.indexOf('\r') < 0 && v.indexOf('\t') < 0)
            return v;
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '\r' && i + 1 < v.length() && v.charAt(i + 1) == '\n')
                continue;
            sb.append(c == '\r' || c == '\n' || c == '\t' ? ' ' : c);
        }
        return sb.toString();
    }

    public String tokenValue(String name, String def)
    {
        String v = tokenValue(name);
        return v == null ? def : v;
    }

    /** Whether the attribute is present, as for "checked" or "disabled". */
    public boolean booleanTokenValue(String name)
    {
        return indexOfToken(name) >= 0;
    }

    /** The value of an attribute in the text of a tag, as tokenValue gives it. */
    public static String getTokenValue(String tag, String name)
    {
        return tag == null ? null : new BeginAnchor(null, tag, 0, 0).tokenValue(name);
    }

    /** Whether the text of a tag has the attribute. */
    public static boolean getBooleanTokenValue(String tag, String name)
    {
        return tag != null && new BeginAnchor(null, tag, 0, 0).booleanTokenValue(name);
    }

    public String getAttribute(String name)
    {
        return tokenValue(name);
    }

    /** The attributes in source order, values without quotes. */
    public List<Attribute> getAttributes()
    {
        Vector<Attribute> v = new Vector<Attribute>();
        for (int i = 0; i < tokens.size(); i++) {
            String t = (String) tokens.elementAt(i);
            if (t.startsWith(NL_SERVER_CODE))
                continue;
            int eq = t.indexOf('=');
            String name = eq < 0 ? t : t.substring(0, eq);
            v.addElement(new BeginAnchorAttribute(name, tokenValue(name)));
        }
        return v;
    }

    /** The begin tags with this name, ignoring case, between this tag and its end tag. */
    public NodeList getElementsByTagName(String name)
    {
        final Vector found = new Vector();
        for (HTMLNode n = getNext(); n != null && n != end; n = n.getNext())
            if (n instanceof BeginAnchor && name.equalsIgnoreCase(n.getTag()))
                found.addElement(n);
        return new NodeList() {
            public int getLength()
            {
                return found.size();
            }

            public com.ellelia.api.html.Node item(int index)
            {
                return (com.ellelia.api.html.Node) found.elementAt(index);
            }
        };
    }

    /** The next begin tag of the page, or null. */
    public BeginAnchor getNextElement()
    {
        for (HTMLNode n = getNext(); n != null; n = n.getNext())
            if (n instanceof BeginAnchor)
                return (BeginAnchor) n;
        return null;
    }

    /** Sets the attribute's value in the body, adding the attribute when it is missing. */
    public void setAttribute(String name, String value)
    {
        char q = value.indexOf('"') >= 0 ? '\'' : '"';
        String attr = name + "=" + q + value + q;
        String s = getBody();
        int i = indexOfToken(name);
        if (i >= 0) {
            int[] p = (int[]) positions.elementAt(i);
            s = s.substring(0, p[0]) + attr + s.substring(p[1]);
        } else {
            int at = closingIndex(s);
            s = s.substring(0, at) + " " + attr + s.substring(at);
        }
        setBody(s);
    }

    /** Sets an attribute without a value, such as "defer", adding it when it is missing. */
    public void setAttribute(String name)
    {
        int i = indexOfToken(name);
        String s = getBody();
        if (i >= 0) {
            int[] p = (int[]) positions.elementAt(i);
            s = s.substring(0, p[0]) + name + s.substring(p[1]);
        } else {
            int at = closingIndex(s);
            s = s.substring(0, at) + " " + name + s.substring(at);
        }
        setBody(s);
    }

    /** Removes the attribute and the whitespace before it from the body. */
    public void removeAttribute(String name)
    {
        int i = indexOfToken(name);
        if (i < 0)
            return;
        int[] p = (int[]) positions.elementAt(i);
        String s = getBody();
        int from = p[0];
        while (from > 0 && Character.isWhitespace(s.charAt(from - 1)))
            from--;
        setBody(s.substring(0, from) + s.substring(p[1]));
    }

    /** Index of the "/&gt;" or "&gt;" that ends the tag, or the body's length. */
    private static int closingIndex(String s)
    {
        int at = s.length();
        if (at > 0 && s.charAt(at - 1) == '>')
            at--;
        if (at > 0 && s.charAt(at - 1) == '/')
            at--;
        while (at > 0 && Character.isWhitespace(s.charAt(at - 1)))
            at--;
        return at;
    }

    /** Whether the tag closes itself, as in "&lt;br/&gt;". */
    public boolean isSelfClosing()
    {
        return getBody().trim().endsWith("/>");
    }

    public void removeSelfClosingMark()
    {
        String s = getBody();
        int gt = s.lastIndexOf('>');
        if (gt < 0)
            return;
        int slash = gt - 1;
        while (slash > 0 && Character.isWhitespace(s.charAt(slash)))
            slash--;
        if (slash > 0 && s.charAt(slash) == '/')
            setBody(s.substring(0, slash) + s.substring(gt));
    }

    /**
     * Whether the tag can enclose other nodes: not an empty element such as br or img, not
     * self-closing and no declaration.
     */
    public boolean canNest()
    {
        if (this instanceof BeginAnchorOL || isSelfClosing() || tag.startsWith("?") || tag.startsWith("!"))
            return false;
        for (int i = 0; i < EMPTY.length; i++)
            if (EMPTY[i] == id)
                return false;
        return true;
    }

    public EndAnchor getEnd()
    {
        return end;
    }

    public void setEnd(EndAnchor end)
    {
        this.end = end;
    }

    /**
     * The tag that this one overlaps: its end tag came after the end tag of this enclosing tag,
     * as the i in "&lt;b&gt;&lt;i&gt;&lt;/b&gt;&lt;/i&gt;".
     */
    public BeginAnchor getOverlap()
    {
        return overlap;
    }

    void setOverlap(BeginAnchor overlap)
    {
        this.overlap = overlap;
    }

    /** The next begin tag of the page with the same id (and name, for unknown tags), or null. */
    public BeginAnchor nextSimilar()
    {
        for (HTMLNode n = getNext(); n != null; n = n.getNext())
            if (n instanceof BeginAnchor && n.getID() == id
                && (id != ID_UNKNOWN || tag.equalsIgnoreCase(n.getTag())))
                return (BeginAnchor) n;
        return null;
    }

    /** Whether a begin tag with this id encloses this tag. */
    public boolean isChildOfTag(int tagID)
    {
        for (BeginAnchor p = getParent(); p != null; p = p.getParent())
            if (p.getID() == tagID)
                return true;
        return false;
    }
}
