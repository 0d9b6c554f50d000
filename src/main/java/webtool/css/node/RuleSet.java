/*
 * Holds the selector part of a rule set together with its declarations, which addDeclaration
 * appends in source order. The selector part is either one Selector or a Vector of selector nodes
 * for a comma group, and visit and toString branch on that type.
 */
package webtool.css.node;

import java.util.Enumeration;
import java.util.Vector;
import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * A rule set: a selector, or a Vector of selectors for a comma group, and its declarations.
 */
public class RuleSet extends CSSNode {
    /**
     * Typed as Object because it holds either a single Selector or a Vector of them; visit skips
     * any other value.
     */
    private Object selectors;
    private Vector declarations = new Vector();

    public RuleSet(Object selectors) {
        this.selectors = selectors;
    }

    public Object selectors() {
        return selectors;
    }

    public Vector declarations() {
        return declarations;
    }

    public void addDeclaration(Declaration d) {
        declarations.addElement(d);
    }

    /**
     * Traversal order is selectors first, then declarations in the order they were added.
     */
    public void visit(CSSTraversal t) {
        if (selectors instanceof Selector) {
            ((Selector) selectors).accept(t);
        } else if (selectors instanceof Vector) {
            for (Enumeration en = ((Vector) selectors).elements(); en.hasMoreElements(); ) {
                ((CSSNode) en.nextElement()).accept(t);
            }
        }
        for (Enumeration en = declarations.elements(); en.hasMoreElements(); ) {
            ((CSSNode) en.nextElement()).accept(t);
        }
    }

    /** The selectors as written, comma-separated for a group. */
    public String toString() {
        // A group of h1 and h2 prints as "h1, h2"; the separator goes only between elements, never
        // after the last.
        if (selectors instanceof Vector) {
            StringBuffer sb = new StringBuffer();
            for (Enumeration en = ((Vector) selectors).elements(); en.hasMoreElements(); ) {
                sb.append(en.nextElement());
                if (en.hasMoreElements()) {
                    sb.append(", ");
                }
            }
            return sb.toString();
        }
        // String.valueOf prints a null selector part as null instead of throwing.
        return String.valueOf(selectors);
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
