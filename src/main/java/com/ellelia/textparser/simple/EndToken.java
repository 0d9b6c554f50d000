package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

/**
 * A token that closes the group of the innermost open StartToken.
 */
public class EndToken extends TextNode
{
    public EndToken(StringBuffer text, int type)
    {
        super(text, type);
    }
}
