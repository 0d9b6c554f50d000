/*
 * Wraps a one-operand operator: the node takes the operator's text, type and position, and the
 * operand chain hangs beneath it for a visitor to walk after the operator.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

/**
 * An operator with one operand, as "Not" before a condition.
 */
public class UnaryNode extends EnclosingNode
{
    private TextNode operand;

    public UnaryNode(TextNode operator, TextNode operand)
    {
        super(operator.toString(), operator.getType());
        setOffsets(operator.getStartLine(), operator.getStartColumn(), operator.getEndLine(), operator.getEndColumn());
        this.operand = operand;
        // Every node of the operand chain, not only its head, gets this node as parent.
        for (TextNode n = operand; n != null; n = n.getNext())
            n.setParent(this);
    }

    public TextNode getOperand()
    {
        return operand;
    }
}
