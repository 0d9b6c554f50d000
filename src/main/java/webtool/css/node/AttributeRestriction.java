/*
 * Holds an attribute-presence test that CSSParser builds for [attr] with no operator. toString
 * rebuilds that source form.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * The restriction [attribute].
 */
public class AttributeRestriction extends SelectorRestriction {
    private String attribute;

    public AttributeRestriction(String attribute) {
        this.attribute = attribute;
    }

    public String attribute() {
        return attribute;
    }

    public String toString() {
        return "[" + attribute + "]";
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
