package com.ellelia.html;

/**
 * A begin tag that stands on its own: it takes no children and no end tag, whatever its name.
 */
public class BeginAnchorOL extends BeginAnchor
{
    public BeginAnchorOL(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }
}
