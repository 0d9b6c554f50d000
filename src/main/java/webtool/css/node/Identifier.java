package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A keyword value, such as bold.
 */
public class Identifier extends Value {

    public Identifier(String text) {
        super(text);
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
