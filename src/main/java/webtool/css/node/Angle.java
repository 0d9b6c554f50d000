package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * An angle, such as 90deg.
 */
public class Angle extends Value {
    private int value;

    public Angle(String text) {
        super(text);
        value = (int) number(text);
    }

    /** The number that the text starts with. */
    public int angle() {
        return value;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
