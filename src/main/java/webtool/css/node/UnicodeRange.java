package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A unicode range, such as U+0-7F.
 */
public class UnicodeRange extends Value {

    public UnicodeRange(String text) {
        super(text);
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
