/*
 * Stores a simple selector as an element name plus an ordered list of restriction nodes, either of
 * which may be null. toString concatenates them in order, and visit traverses only the
 * restrictions.
 */
package webtool.css.node;

import java.util.Enumeration;
import java.util.Vector;
import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * An element name, null for any element, with its restrictions.
 */
public class SimpleSelector extends Selector {
    private String name;
    /**
     * May be null; visit and toString both check for that before enumerating.
     */
    private Vector restrictions;

    public SimpleSelector(String name, Vector restrictions) {
        this.name = name;
        this.restrictions = restrictions;
    }

    public String name() {
        return name;
    }

    /** The SelectorRestriction nodes, or null when there are none. */
    public Vector restrictions() {
        return restrictions;
    }

    public void visit(CSSTraversal t) {
        if (restrictions != null) {
            for (Enumeration en = restrictions.elements(); en.hasMoreElements(); ) {
                ((CSSNode) en.nextElement()).accept(t);
            }
        }
    }

    public String toString() {
        // A null name contributes nothing, so a bare .x prints .x, and name p with .x prints p.x.
        StringBuffer sb = new StringBuffer(name == null ? "" : name);
        if (restrictions != null) {
            for (Enumeration en = restrictions.elements(); en.hasMoreElements(); ) {
                sb.append(en.nextElement());
            }
        }
        // With no name and no restrictions the text is empty, so the universal selector * is
        // printed instead.
        return sb.length() == 0 ? "*" : sb.toString();
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
