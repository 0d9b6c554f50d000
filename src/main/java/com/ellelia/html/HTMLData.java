package com.ellelia.html;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A parsed page: the chain of its nodes from top(), the reader type it was parsed with and its
 * character encoding.
 */
public class HTMLData implements HTMLConstants
{
    private static final String NL_DEFAULT_ENCODING = "UTF-8";
    private static final String NL_META = "meta";
    private static final String NL_HTTP_EQUIV = "http-equiv";
    private static final String NL_CONTENT = "content";
    private static final String NL_CHARSET = "charset";
    private static final String NL_SET_COOKIE = "set-cookie";

    private HTMLNode top;
    private String name;
    private int type;
    private String encoding;

    public HTMLData(HTMLNode top, String name, int type, String encoding)
    {
        this.top = top;
        this.name = name;
        this.type = type;
        this.encoding = encoding;
    }

    public HTMLNode top()
    {
        return top;
    }

    public void setTop(HTMLNode top)
    {
        this.top = top;
    }

    public String getName()
    {
        return name;
    }

    /** The reader type: TYPE_HTML, TYPE_ASP, TYPE_JSP or TYPE_PHP. */
    public int getType()
    {
        return type;
    }

    /**
     * The encoding given when parsing, else the charset a meta tag declares, else UTF-8.
     */
    public String getEncoding()
    {
        if (encoding != null)
            return encoding;
        for (BeginAnchor m = _tag(NL_META); m != null; m = m.nextSimilar()) {
            String cs = m.tokenValue(NL_CHARSET);
            if (cs == null) {
                String content = m.tokenValue(NL_CONTENT);
                if (content != null) {
                    int i = content.toLowerCase().indexOf(NL_CHARSET + "=");
                    if (i >= 0) {
                        cs = content.substring(i + NL_CHARSET.length() + 1).trim();
                        int semi = cs.indexOf(';');
                        if (semi >= 0)
                            cs = cs.substring(0, semi).trim();
                    }
                }
            }
            if (cs != null && cs.length() > 0) {
                try {
                    if (java.nio.charset.Charset.isSupported(cs))
                        return cs;
                } catch (java.nio.charset.IllegalCharsetNameException e) {
                    // not a legal charset name; go on to the next meta tag
                }
            }
        }
        return NL_DEFAULT_ENCODING;
    }

    public void accept(HTMLVisitor visitor)
    {
        for (HTMLNode n = top; n != null; n = n.getNext())
            n.accept(visitor);
    }

    /** The first begin tag with this name, given in lower case as HTMLNode.getString gives it. */
    public BeginAnchor _tag(String tag)
    {
        for (HTMLNode n = top; n != null; n = n.getNext())
            if (n instanceof BeginAnchor && tag.equals(((BeginAnchor) n).getTag().toLowerCase()))
                return (BeginAnchor) n;
        int id = HTMLNode.getTagID(tag);
        if (id != ID_UNKNOWN)
            for (HTMLNode n = top; n != null; n = n.getNext())
                if (n.getID() == id)
                    return (BeginAnchor) n;
        return null;
    }

    /** The first begin tag with this name, ignoring case; nextSimilar gives the others. */
    public BeginAnchor tag(String tag)
    {
        return _tag(tag.toLowerCase());
    }

    /** All begin tags with this name, ignoring case. */
    public Enumeration elements(String tag)
    {
        Vector v = new Vector();
        for (HTMLNode n = top; n != null; n = n.getNext())
            if (n instanceof BeginAnchor && tag.equalsIgnoreCase(n.getTag()))
                v.addElement(n);
        return v.elements();
    }

    public HTMLComment getComments()
    {
        for (HTMLNode n = top; n != null; n = n.getNext())
            if (n instanceof HTMLComment)
                return (HTMLComment) n;
        return null;
    }

    /** The values of the Set-Cookie meta tags, or null when there are none. */
    public Vector getMetaCookies()
    {
        Vector v = null;
        for (BeginAnchor m = _tag(NL_META); m != null; m = m.nextSimilar()) {
            String content = m.tokenValue(NL_CONTENT);
            if (NL_SET_COOKIE.equalsIgnoreCase(m.tokenValue(NL_HTTP_EQUIV)) && content != null) {
                if (v == null)
                    v = new Vector();
                v.addElement(HTMLUtil.processCharacterEntities(content));
            }
        }
        return v;
    }

    /** In a JSP page, whether the tag is a JSP action or custom tag ("prefix:name"). */
    public boolean isJSPTag(BeginAnchor tag)
    {
        return type == TYPE_JSP && tag.getTag().indexOf(':') > 0;
    }

    /** In a JSP page, whether the attribute token is JSP code or an expression. */
    public boolean isJSPAttribute(String token)
    {
        return type == TYPE_JSP && token != null
            && (token.startsWith("<%") || token.indexOf("${") >= 0);
    }

    /**
     * Removes a begin tag and its end tag from the chain; what lies between them stays.
     */
    public void removeTag(BeginAnchor tag)
    {
        unlink(tag);
        if (tag.getEnd() != null)
            unlink(tag.getEnd());
        for (HTMLNode n = top; n != null; n = n.getNext())
            if (n.getParent() == tag)
                n.setParent(tag.getParent());
    }

    private void unlink(HTMLNode node)
    {
        if (top == node) {
            top = node.getNext();
            return;
        }
        for (HTMLNode n = top; n != null; n = n.getNext())
            if (n.getNext() == node) {
                n.setNext(node.getNext());
                return;
            }
    }

    /** The page text again, from the bodies of its nodes. */
    public String getData()
    {
        StringBuffer sb = new StringBuffer();
        for (HTMLNode n = top; n != null; n = n.getNext())
            sb.append(n.getBody());
        return sb.toString();
    }

    public InputStream getStream() throws IOException
    {
        return new ByteArrayInputStream(getData().getBytes(getEncoding()));
    }

    /** Writes the page text in the page's encoding. */
    public void reconstruct(OutputStream out) throws IOException
    {
        Writer w = new OutputStreamWriter(out, getEncoding());
        for (HTMLNode n = top; n != null; n = n.getNext())
            w.write(n.getBody());
        w.flush();
    }

    public String toString()
    {
        return name == null ? super.toString() : name;
    }
}
