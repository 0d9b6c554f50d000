/*
 * A comma-separated value list node. Lists of three or more nest to the left, and toString joins
 * each pair with a comma and a space.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * Values separated by a comma.
 */
public class CommaExpr extends BinaryExpr {

    public CommaExpr(Expr e1, Expr e2) {
        super(e1, e2);
    }

    public String toString() {
        return getE1() + ", " + getE2();
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
