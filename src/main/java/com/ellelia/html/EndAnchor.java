/*
 * Keeps an end tag's source text, the name parsed from it, and the begin tag it closes, which the
 * reader links after matching names and may leave null.
 */
package com.ellelia.html;

/**
 * An end tag, linked to the begin tag it closes; a stray end tag has no begin.
 */
public class EndAnchor extends HTMLNode
{
    private String tag;
    private BeginAnchor begin;

    public EndAnchor(HTMLNode parent, String body, int line, int offset)
    {
        super(parent, body, line, offset);
        parseTag();
    }

    private void parseTag()
    {
        String s = getBody();
        // Spaces after "</" are skipped and the name ends at whitespace or '>', so "</ TD >" gives
        // "TD".
        int i = s.startsWith("</") ? 2 : 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
        int start = i;
        while (i < s.length() && s.charAt(i) != '>' && !Character.isWhitespace(s.charAt(i)))
            i++;
        tag = s.substring(start, i);
    }

    public void setBody(String body)
    {
        super.setBody(body);
        // Reparsing keeps getTag in step with the new body.
        parseTag();
    }

    public String getTag()
    {
        return tag;
    }

    public int getID()
    {
        return ID_END;
    }

    public BeginAnchor getBegin()
    {
        return begin;
    }

    public void setBegin(BeginAnchor begin)
    {
        this.begin = begin;
    }

    public void accept(HTMLVisitor visitor)
    {
        visitor.visit(this);
    }
}
