/*
 * Holds an @font-face rule and the Descriptor nodes that CSSParser.fontfaceBody returns.
 */
package webtool.css.node;

import java.util.Enumeration;
import java.util.Vector;
import webtool.css.CSSTraversal;
import webtool.css.CSSVisitor;

/**
 * An @font-face rule with its descriptors.
 */
public class FontFaceRule extends AtRule {
    private Vector declarations;

    public FontFaceRule(String tag, Vector declarations) {
        super(tag);
        this.declarations = declarations;
    }

    public Vector declarations() {
        return declarations;
    }

    /**
     * Casts each element to CSSNode, so the Vector must hold only nodes; an empty Vector visits
     * nothing.
     */
    public void visit(CSSTraversal t) {
        for (Enumeration en = declarations.elements(); en.hasMoreElements(); ) {
            ((CSSNode) en.nextElement()).accept(t);
        }
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
