package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A selector that was not parsed; its text is kept.
 */
public class UnknownSelector extends Selector {
    private String body;

    public UnknownSelector(String body) {
        this.body = body;
    }

    public String body() {
        return body;
    }

    public String toString() {
        return body;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
