/*
 * Holds the name of a :pseudo-class condition; toString puts the colon back, so hover prints as
 * :hover, and accept dispatches to the visitor.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * The restriction :pseudo-class.
 */
public class PseudoClassRestriction extends SelectorRestriction {
    private String tag;

    public PseudoClassRestriction(String tag) {
        this.tag = tag;
    }

    public String tag() {
        return tag;
    }

    public String toString() {
        return ":" + tag;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
