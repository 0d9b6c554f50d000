/*
 * Holds a For loop's header as four chains (variable, start, limit, step), each registered through
 * part so they join the statement's header parts in that order with the loop as their parent.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A counting loop: For var = from To to [Step step] ... Next.
 */
public class VBForStmt extends StmtNode
{
    private TextNode var;
    private TextNode from;
    private TextNode to;
    private TextNode step;

    public VBForStmt(TextNode keyword, TextNode var, TextNode from, TextNode to, TextNode step)
    {
        super(keyword);
        // part returns its argument, and a null chain, as for a loop without Step, is still added
        // to parts as an empty slot.
        this.var = part(var);
        this.from = part(from);
        this.to = part(to);
        this.step = part(step);
    }

    public TextNode getVar()
    {
        return var;
    }

    public TextNode getFrom()
    {
        return from;
    }

    public TextNode getTo()
    {
        return to;
    }

    public TextNode getStep()
    {
        return step;
    }
}
