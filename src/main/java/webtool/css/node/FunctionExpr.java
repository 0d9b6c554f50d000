/*
 * A function-call value. name excludes the ( that the FUNCTION token carries, and args is one
 * expression, a CommaExpr chain when there are several.
 */
package webtool.css.node;

import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * A function value, such as alpha(opacity=50).
 */
public class FunctionExpr extends Expr {
    private String name;
    private Expr args;

    public FunctionExpr(String name, Expr args) {
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public Expr getArgs() {
        return args;
    }

    /**
     * Walks only the arguments; the name is not a node.
     */
    public void visit(CSSTraversal t) {
        args.accept(t);
    }

    public String toString() {
        return name + "(" + args + ")";
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
