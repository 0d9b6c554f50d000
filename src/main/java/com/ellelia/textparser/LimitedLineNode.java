package com.ellelia.textparser;

import java.util.Enumeration;

/**
 * A run of lines cut out of the text: from a line through a last line, bounded by a begin token
 * and the token where the run ends.
 */
public class LimitedLineNode extends LineNode
{
    private ActualLineNode line;
    private LineNode last;
    private TextNode begin;
    private TextNode end;

    public LimitedLineNode(ActualLineNode line, LineNode last, TextNode begin, TextNode end)
    {
        this.line = line;
        this.last = last;
        this.begin = begin;
        this.end = end;
    }

    /** The first line of the run. */
    public LineNode getLineNode()
    {
        return line;
    }

    public LineNode getLast()
    {
        return last;
    }

    public TextNode getBegin()
    {
        return begin;
    }

    public TextNode getEnd()
    {
        return end;
    }

    public int getLine()
    {
        return line.getLine();
    }

    public LineNode getNext()
    {
        return line == last ? null : new LimitedLineNode((ActualLineNode) line.getNext(), last, begin, end);
    }

    public Enumeration elements()
    {
        return line.elements();
    }
}
