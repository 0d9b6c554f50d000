package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A length, such as 12px or 1.5em.
 */
public class Length extends Value {
    private double value;

    public Length(String text) {
        super(text);
        value = number(text);
    }

    /** The number that the text starts with. */
    public double getValue() {
        return value;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
