package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A percentage, such as 50%.
 */
public class Percentage extends Value {
    private double value;

    public Percentage(String text) {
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
