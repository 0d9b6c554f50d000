/*
 * Node for an @media rule: it keeps only the tag held by AtRule and dispatches itself to a
 * visitor.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * An @media rule.
 */
public class MediaRule extends AtRule {

    public MediaRule(String tag) {
        super(tag);
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
