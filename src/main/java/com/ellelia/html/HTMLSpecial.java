package com.ellelia.html;

/**
 * Raw content that is not HTML: the body of a style element, and the base of script bodies and
 * server scriptlets.
 */
public class HTMLSpecial extends HTMLNode
{
    public HTMLSpecial(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }

    public int getID()
    {
        return ID_STYLE_BODY;
    }

    public void accept(HTMLVisitor visitor)
    {
        visitor.visit(this);
    }
}
