package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

/**
 * A declared name (variable, constant, parameter) with the chain of its modifiers and types:
 * Dim, Const, Public, Private, ByVal, ByRef, an array type.
 */
public class DeclNode extends EnclosingNode
{
    private TextNode types;

    public DeclNode(TextNode name, TextNode types)
    {
        super(name.toString(), name.getType());
        setOffsets(name.getStartLine(), name.getStartColumn(), name.getEndLine(), name.getEndColumn());
        this.types = types;
        for (TextNode n = types; n != null; n = n.getNext())
            n.setParent(this);
    }

    public TextNode getTypes()
    {
        return types;
    }
}
