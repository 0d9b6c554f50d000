package com.ellelia.textparser;

import com.ellelia.util.LineProvider;

/**
 * One token of parsed text: its text, its token type, where it starts and ends, the node after
 * it and the enclosing node it lies in.
 */
public class TextNode implements LineProvider
{
    protected String text;
    protected int type;
    protected TextNode next;
    protected TextNode parent;
    protected TextNode body;
    protected LineNode startLine;
    protected LineNode endLine;
    protected int startColumn;
    protected int endColumn;

    public TextNode(String text, int type)
    {
        this.text = text;
        this.type = type;
    }

    public TextNode(StringBuffer text, int type)
    {
        this(text.toString(), type);
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public TextNode getNext()
    {
        return next;
    }

    public void setNext(TextNode next)
    {
        this.next = next;
        if (next != null && next.parent == null)
            next.parent = parent;
    }

    /** Appends a chain of nodes after the last node of this chain. */
    public void chainon(TextNode node)
    {
        if (node == null)
            return;
        TextNode n = this;
        while (n.next != null)
            n = n.next;
        n.setNext(node);
    }

    /** The enclosing node, or null at top level. */
    public TextNode getParent()
    {
        return parent;
    }

    public void setParent(TextNode parent)
    {
        this.parent = parent;
    }

    /** Sets the chain this node encloses; its nodes get this node as their parent. */
    public void setBody(TextNode body)
    {
        this.body = body;
        for (TextNode n = body; n != null; n = n.getNext())
            n.setParent(this);
    }

    public void setOffsets(LineNode startLine, int startColumn, LineNode endLine, int endColumn)
    {
        this.startLine = startLine;
        this.startColumn = startColumn;
        this.endLine = endLine;
        this.endColumn = endColumn;
    }

    public LineNode getStartLine()
    {
        return startLine;
    }

    public LineNode getEndLine()
    {
        return endLine;
    }

    /** The column of the first character, counting from 1. */
    public int getStartColumn()
    {
        return startColumn;
    }

    /** The column of the last character, counting from 1. */
    public int getEndColumn()
    {
        return endColumn;
    }

    /** The number of the line the token starts on, or 0 when it has no position. */
    public int getLine()
    {
        return startLine == null ? 0 : startLine.getLine();
    }

    public String toString()
    {
        return text;
    }
}
