package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

import java.util.Vector;

/**
 * A statement: its keyword as text and type, the chains of its header parts (a condition, a
 * loop variable ...) and the statements of its body.
 */
public class StmtNode extends EnclosingNode
{
    protected Vector parts = new Vector();

    public StmtNode(TextNode keyword)
    {
        super(keyword.toString(), keyword.getType());
        setOffsets(keyword.getStartLine(), keyword.getStartColumn(), keyword.getEndLine(), keyword.getEndColumn());
    }

    /** Adds a header part; its nodes get this statement as their parent. */
    protected TextNode part(TextNode chain)
    {
        parts.addElement(chain);
        for (TextNode n = chain; n != null; n = n.getNext())
            n.setParent(this);
        return chain;
    }

    /** The header parts, in source order, for visitors. */
    public Vector getParts()
    {
        return parts;
    }
}
