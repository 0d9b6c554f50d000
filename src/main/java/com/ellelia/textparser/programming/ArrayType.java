package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * The array part of a declaration, as "(10)" in "Dim a(10)": its size and element type.
 */
public class ArrayType extends TextNode
{
    private static final String NL_VARIANT = "Variant";

    private TextNode size;

    public ArrayType(TextNode bracket, TextNode size)
    {
        super(bracket.toString(), bracket.getType());
        setOffsets(bracket.getStartLine(), bracket.getStartColumn(), bracket.getEndLine(), bracket.getEndColumn());
        this.size = size;
    }

    /** The first size expression, or null for a dynamic array. */
    public TextNode getSize()
    {
        return size;
    }

    /** The element type; VBScript arrays hold Variants. */
    public String getArrayType()
    {
        return NL_VARIANT;
    }
}
