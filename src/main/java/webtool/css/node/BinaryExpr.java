/*
 * Base of the binary value nodes, which CSSParser nests to the left, so a, b, c becomes ((a, b),
 * c).
 */
package webtool.css.node;

import webtool.css.CSSTraversal;

/**
 * Two value expressions joined by an operator.
 */
public abstract class BinaryExpr extends Expr {
    private Expr e1;
    private Expr e2;

    protected BinaryExpr(Expr e1, Expr e2) {
        this.e1 = e1;
        this.e2 = e2;
    }

    public Expr getE1() {
        return e1;
    }

    public Expr getE2() {
        return e2;
    }

    /**
     * Walks the left operand before the right one, matching source order.
     */
    public void visit(CSSTraversal t) {
        e1.accept(t);
        e2.accept(t);
    }
}
