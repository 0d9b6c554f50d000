package com.ellelia.html;

/**
 * The script text inside a script element.
 */
public class HTMLScript extends HTMLSpecial
{
    public HTMLScript(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }

    public int getID()
    {
        return ID_SCRIPT_BODY;
    }
}
