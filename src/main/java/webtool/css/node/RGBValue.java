/*
 * Keeps the source text of an rgb() colour and turns each of its three parts into an integer
 * channel when the node is built.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A colour written rgb(r, g, b), each part a number or a percentage.
 */
public class RGBValue extends Value {
    private int red;
    private int green;
    private int blue;

    public RGBValue(String text, Value red, Value green, Value blue) {
        super(text);
        this.red = part(red);
        this.green = part(green);
        this.blue = part(blue);
    }

    /**
     * Reads the leading number of the part's text and scales a Percentage to 0-255 before
     * rounding: 50% gives 50*255/100 = 127.5, which rounds to 128, while a plain 200 stays 200.
     */
    private static int part(Value v) {
        double d = number(v.getText());
        return (int) Math.round(v instanceof Percentage ? d * 255 / 100 : d);
    }

    public int red() {
        return red;
    }

    public int green() {
        return green;
    }

    public int blue() {
        return blue;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
