package com.ellelia.html;

/**
 * Receives the nodes of a page in document order, one visit per node kind.
 */
public interface HTMLVisitor
{
    void visit(BeginAnchor begin);

    void visit(EndAnchor end);

    void visit(HTMLComment comment);

    void visit(HTMLText text);

    void visit(HTMLSpecial special);
}
