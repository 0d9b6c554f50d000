/*
 * Holds a class test of a simple selector. CSSParser passes the CLASS token without its leading
 * dot, and toString puts the dot back.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * The restriction .class.
 */
public class ClassRestriction extends SelectorRestriction {
    private String id;

    public ClassRestriction(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String toString() {
        return "." + id;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
