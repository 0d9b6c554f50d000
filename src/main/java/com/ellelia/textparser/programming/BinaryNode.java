package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

/**
 * An operator with two sides, as the "=" of an assignment: each side is a chain of tokens.
 */
public class BinaryNode extends EnclosingNode
{
    private TextNode lhs;
    private TextNode rhs;

    public BinaryNode(TextNode operator, TextNode lhs, TextNode rhs)
    {
        super(operator.toString(), operator.getType());
        setOffsets(operator.getStartLine(), operator.getStartColumn(), operator.getEndLine(), operator.getEndColumn());
        this.lhs = lhs;
        this.rhs = rhs;
        for (TextNode n = lhs; n != null; n = n.getNext())
            n.setParent(this);
        for (TextNode n = rhs; n != null; n = n.getNext())
            n.setParent(this);
    }

    public TextNode getLHS()
    {
        return lhs;
    }

    public TextNode getRHS()
    {
        return rhs;
    }
}
