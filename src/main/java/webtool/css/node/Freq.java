package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A frequency, such as 8khz.
 */
public class Freq extends Value {
    private int value;

    public Freq(String text) {
        super(text);
        value = (int) number(text);
    }

    /** The number that the text starts with. */
    public int getValue() {
        return value;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
