package com.ellelia.html;

/**
 * Server code in a server page: "&lt;% ... %&gt;" in ASP and JSP, "&lt;? ... ?&gt;" in PHP.
 */
public class HTMLScriptlet extends HTMLSpecial
{
    public HTMLScriptlet(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }

    public int getID()
    {
        return ID_SCRIPTLET;
    }
}
