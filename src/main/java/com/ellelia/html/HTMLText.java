package com.ellelia.html;

/**
 * Text between tags, kept as written (entities unresolved).
 */
public class HTMLText extends HTMLNode
{
    public HTMLText(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }

    public int getID()
    {
        return ID_TEXT;
    }

    public void accept(HTMLVisitor visitor)
    {
        visitor.visit(this);
    }
}
