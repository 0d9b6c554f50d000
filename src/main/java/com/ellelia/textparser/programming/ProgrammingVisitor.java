package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

/**
 * Walks parsed code depth first, handing every token to accept, group bodies after their
 * opening token. By default accept prints each token with its line and type.
 */
public class ProgrammingVisitor
{
    public void visit(ParsedText text) throws InterruptedException
    {
        visit(text.getNodes());
    }

    public void visit(TextNode chain) throws InterruptedException
    {
        for (TextNode n = chain; n != null; n = n.getNext()) {
            if (Thread.interrupted())
                throw new InterruptedException();
            accept(n);
            if (n instanceof EnclosingNode)
                visit(((EnclosingNode) n).getBody());
        }
    }

    public void accept(TextNode node) throws InterruptedException
    {
        System.out.println(node.getLine() + ": " + node.getType() + " " + node);
    }
}
