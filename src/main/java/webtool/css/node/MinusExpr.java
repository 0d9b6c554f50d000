/*
 * Wraps one expression under a unary minus; visit walks into that expression for a traversal, and
 * toString prefixes a minus, so a wrapped 2em prints as -2em.
 */
package webtool.css.node;

import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * A value with a unary minus.
 */
public class MinusExpr extends Expr {
    private Expr expr;

    public MinusExpr(Expr expr) {
        this.expr = expr;
    }

    public Expr getExpr() {
        return expr;
    }

    public void visit(CSSTraversal t) {
        expr.accept(t);
    }

    public String toString() {
        return "-" + expr;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
