package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A name=value pair inside a function, as in alpha(opacity=50).
 */
public class EqualsExpr extends BinaryExpr {

    public EqualsExpr(Expr e1, Expr e2) {
        super(e1, e2);
    }

    public String toString() {
        return getE1() + "=" + getE2();
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
