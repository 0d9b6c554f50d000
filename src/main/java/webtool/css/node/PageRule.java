/*
 * Node for an @page rule: it keeps only the tag held by AtRule and dispatches itself to a visitor.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * An @page rule.
 */
public class PageRule extends AtRule {

    public PageRule(String tag) {
        super(tag);
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
