package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A type named after "As" in a declaration, as in "Dim count As Integer".
 */
public class TypeNode extends TextNode
{
    public TypeNode(TextNode name)
    {
        super(name.toString(), name.getType());
        setOffsets(name.getStartLine(), name.getStartColumn(), name.getEndLine(), name.getEndColumn());
    }
}
