package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * An @import rule; its value is the target and any media list.
 */
public class ImportRule extends AtRule {
    private String value;

    public ImportRule(String tag, String value) {
        super(tag);
        this.value = value;
    }

    public String value() {
        return value;
    }

    public String toString() {
        return super.toString() + " " + value;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
