package com.ellelia.textparser.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

/**
 * Walks parsed code depth first, handing every node to accept: a statement, then its header
 * parts, the types and parameters of a declaration, the sides of an operator, then the body.
 * By default accept prints each node with its line and type.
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
            if (n instanceof StmtNode)
                for (int i = 0; i < ((StmtNode) n).getParts().size(); i++)
                    visit((TextNode) ((StmtNode) n).getParts().elementAt(i));
            if (n instanceof DeclNode)
                visit(((DeclNode) n).getTypes());
            if (n instanceof DeclFuncNode)
                visit(((DeclFuncNode) n).getParams());
            if (n instanceof BinaryNode) {
                visit(((BinaryNode) n).getLHS());
                visit(((BinaryNode) n).getRHS());
            }
            if (n instanceof UnaryNode)
                visit(((UnaryNode) n).getOperand());
            if (n instanceof EnclosingNode)
                visit(((EnclosingNode) n).getBody());
        }
    }

    public void accept(TextNode node) throws InterruptedException
    {
        System.out.println(node.getLine() + ": " + node.getType() + " " + node);
    }
}
