package com.ellelia.html;

/**
 * The style sheet text inside a style element.
 */
public class HTMLStyle extends HTMLSpecial
{
    public HTMLStyle(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
    }
}
