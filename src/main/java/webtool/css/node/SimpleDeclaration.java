/*
 * Stores one parsed declaration: the property name, the value expression and whether !important
 * was given. toString rebuilds the source form, and visit descends into the value.
 */
package webtool.css.node;

import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * A parsed declaration: a name, its value expression and the !important flag.
 */
public class SimpleDeclaration extends Declaration {
    private String name;
    private Expr expr;
    private boolean priority;

    public SimpleDeclaration(String name, Expr expr, boolean priority) {
        this.name = name;
        this.expr = expr;
        this.priority = priority;
    }

    public String name() {
        return name;
    }

    public Expr getExpr() {
        return expr;
    }

    public boolean isPriority() {
        return priority;
    }

    /**
     * Only the value expression is traversed; the name is plain text.
     */
    public void visit(CSSTraversal t) {
        expr.accept(t);
    }

    /**
     * The flag adds the suffix: name color, value red and priority true print color: red
     * !important.
     */
    public String toString() {
        return name + ": " + expr + (priority ? " !important" : "");
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
