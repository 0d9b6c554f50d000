package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A plain number.
 */
public class NumberValue extends Value {
    private double value;

    public NumberValue(String text) {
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
