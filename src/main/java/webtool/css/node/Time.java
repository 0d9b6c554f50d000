package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A time, such as 200ms.
 */
public class Time extends Value {
    private int value;

    public Time(String text) {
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
