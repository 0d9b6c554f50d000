package com.ellelia.textparser;

/**
 * A token that encloses others, such as an opening bracket or a block statement: the enclosed
 * tokens form its body.
 */
public class EnclosingNode extends TextNode
{
    public EnclosingNode(String text, int type)
    {
        super(text, type);
    }

    public EnclosingNode(StringBuffer text, int type)
    {
        super(text, type);
    }

    public TextNode getBody()
    {
        return body;
    }

    /** The line of the last enclosed token, looking into nested bodies; else this node's end. */
    public LineNode getLastNested()
    {
        TextNode last = body;
        if (last == null)
            return getEndLine();
        while (last.getNext() != null)
            last = last.getNext();
        if (last instanceof EnclosingNode)
            return ((EnclosingNode) last).getLastNested();
        return last.getEndLine();
    }
}
