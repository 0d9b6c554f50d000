package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A quoted string; its text is the content without the quotes.
 */
public class StringValue extends Value {

    public StringValue(String text) {
        super(text);
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
