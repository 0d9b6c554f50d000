/*
 * Holds a colour parsed from a HASH token into one 24-bit value, from which the accessors extract
 * each channel.
 */
package webtool.css.node;

import webtool.css.CSSVisitor;

/**
 * A colour in hexadecimal notation, #rgb or #rrggbb.
 */
public class HexColor extends Value {
    private int rgb;

    public HexColor(String text) {
        super(text);
        String s = text.substring(1);
        // #abc expands each digit twice, to aabbcc. Any length other than 6 after that, or a
        // non-hex digit in parseInt, throws NumberFormatException, which CSSParser turns into a
        // ParseException.
        if (s.length() == 3) {
            s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
        }
        if (s.length() != 6) {
            throw new NumberFormatException(text);
        }
        rgb = Integer.parseInt(s, 16);
    }

    /**
     * Each channel is taken by shift and mask, so #ff8000 gives red 255, green 128 and blue 0.
     */
    public int red() {
        return (rgb >> 16) & 0xff;
    }

    public int green() {
        return (rgb >> 8) & 0xff;
    }

    public int blue() {
        return rgb & 0xff;
    }

    public void accept(CSSVisitor v) {
        v.visit(this);
    }
}
