package com.ellelia.textparser;

/**
 * The result of a parse: the chain of top-level tokens and the chain of lines.
 */
public class ParsedText
{
    private TextNode nodes;
    private LineNode lines;

    public ParsedText(TextNode nodes, LineNode lines)
    {
        this.nodes = nodes;
        this.lines = lines;
    }

    public TextNode getNodes()
    {
        return nodes;
    }

    /** The first line; without a line chain, the start line of the first token. */
    public LineNode getLines()
    {
        if (lines == null && nodes != null)
            return nodes.getStartLine();
        return lines;
    }
}
