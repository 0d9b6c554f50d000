package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * An @-rule that was not parsed; its body is kept as text.
 */
public class UnknownAtRule extends AtRule {
    private String body;

    public UnknownAtRule(String tag, String body) {
        super(tag);
        this.body = body;
    }

    public String body() {
        return body;
    }

    public String toString() {
        return super.toString() + " " + body;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
