package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * ReDim [Preserve] of arrays; the declarations of the resized arrays form its body.
 */
public class ReDimStmt extends StmtNode
{
    private boolean preserve;

    public ReDimStmt(TextNode keyword, boolean preserve)
    {
        super(keyword);
        this.preserve = preserve;
    }

    public boolean hasPreserve()
    {
        return preserve;
    }
}
