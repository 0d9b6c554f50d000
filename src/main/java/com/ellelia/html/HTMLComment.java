package com.ellelia.html;

/**
 * A comment, body from "&lt;!--" through "--&gt;"; other "&lt;!" declarations are kept as comments
 * too.
 */
public class HTMLComment extends HTMLNode
{
    public HTMLComment(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }

    public int getID()
    {
        return ID_COMMENT;
    }

    public void accept(HTMLVisitor visitor)
    {
        visitor.visit(this);
    }

    /** The next comment of the page, or null. */
    public HTMLComment nextSimilar()
    {
        for (HTMLNode n = getNext(); n != null; n = n.getNext())
            if (n instanceof HTMLComment)
                return (HTMLComment) n;
        return null;
    }
}
