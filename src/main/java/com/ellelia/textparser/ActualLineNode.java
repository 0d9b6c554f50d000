/*
 * One line of the source text: its number, the line after it, and the tokens added to it, kept in
 * the order they were added.
 */
package com.ellelia.textparser;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A line of the text itself, holding the tokens that start on it.
 */
public class ActualLineNode extends LineNode
{
    private int line;
    private ActualLineNode next;
    private Vector nodes = new Vector();

    public ActualLineNode(int line)
    {
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }

    /**
     * Null until setNext is called. LimitedLineNode casts this result back to ActualLineNode.
     */
    public LineNode getNext()
    {
        return next;
    }

    public void setNext(ActualLineNode next)
    {
        this.next = next;
    }

    public void add(TextNode node)
    {
        nodes.addElement(node);
    }

    /**
     * Enumerates the live vector of tokens.
     */
    public Enumeration elements()
    {
        return nodes.elements();
    }
}
