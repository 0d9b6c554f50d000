package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * Values separated by a slash, as in 12px/14px.
 */
public class DivExpr extends BinaryExpr {

    public DivExpr(Expr e1, Expr e2) {
        super(e1, e2);
    }

    public String toString() {
        return getE1() + "/" + getE2();
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
