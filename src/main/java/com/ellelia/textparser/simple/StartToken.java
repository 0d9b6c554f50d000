package com.ellelia.textparser.simple;

import com.ellelia.textparser.EnclosingNode;

/**
 * A token that opens a group: the tokens up to the matching EndToken become its body.
 */
public class StartToken extends EnclosingNode
{
    public StartToken(StringBuffer text, int type)
    {
        super(text, type);
    }
}
