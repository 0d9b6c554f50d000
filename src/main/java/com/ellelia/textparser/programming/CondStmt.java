package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A conditional statement or clause: If, ElseIf and Else (no condition), Select Case with its
 * selector, and each Case.
 */
public class CondStmt extends StmtNode
{
    private TextNode condition;

    public CondStmt(TextNode keyword, TextNode condition)
    {
        super(keyword);
        this.condition = part(condition);
    }

    public TextNode getCondition()
    {
        return condition;
    }
}
