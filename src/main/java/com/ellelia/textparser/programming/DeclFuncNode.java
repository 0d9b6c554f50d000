package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * A procedure: Sub, Function or Property, with its parameters (DeclNodes) and the statements of
 * its body.
 */
public class DeclFuncNode extends DeclNode
{
    private TextNode params;

    public DeclFuncNode(TextNode name, TextNode types, TextNode params)
    {
        super(name, types);
        this.params = params;
        for (TextNode n = params; n != null; n = n.getNext())
            n.setParent(this);
    }

    public TextNode getParams()
    {
        return params;
    }
}
