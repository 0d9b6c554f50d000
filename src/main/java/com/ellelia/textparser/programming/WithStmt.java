/*
 * Keeps the With object's chain as the statement's header part, parented to it; the caller sets
 * the body.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * With obj ... End With.
 */
public class WithStmt extends StmtNode
{
    private TextNode obj;

    public WithStmt(TextNode keyword, TextNode obj)
    {
        super(keyword);
        this.obj = part(obj);
    }

    public TextNode getObj()
    {
        return obj;
    }
}
