package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A loop over a collection: For Each var In collection ... Next.
 */
public class ForEachStmt extends StmtNode
{
    private TextNode var;
    private TextNode in;

    public ForEachStmt(TextNode keyword, TextNode var, TextNode in)
    {
        super(keyword);
        this.var = part(var);
        this.in = part(in);
    }

    public TextNode getVar()
    {
        return var;
    }

    public TextNode getIn()
    {
        return in;
    }
}
