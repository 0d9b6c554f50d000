/*
 * Parses a numeric literal's source text into a double once, at construction, choosing the radix
 * with the same prefix tests that isHexadecimal, isOctal and isDecimal expose.
 */
package webtool.ecmascript.node;

import java.math.BigInteger;

/**
 * A numeric literal in decimal, hexadecimal (0x1F) or octal (017) notation.
 */
public class NumberConstant extends ConstantNode {
    private double value;

    public NumberConstant(int line, String text) {
        super(line, text);
        if (isHexadecimal()) {
            // For 0x1F, the digits after the prefix, 1F, are read in base 16 to give 31.0;
            // BigInteger keeps long literals from overflowing a long.
            value = new BigInteger(text.substring(2), 16).doubleValue();
        } else if (isOctal()) {
            // For 017, the digits after the leading zero, 17, are read in base 8 to give 15.0.
            value = new BigInteger(text.substring(1), 8).doubleValue();
        } else {
            value = Double.parseDouble(text);
        }
    }

    public double getValue() {
        return value;
    }

    public boolean isHexadecimal() {
        String s = toString();
        return s.length() > 2 && s.charAt(0) == '0' && (s.charAt(1) == 'x' || s.charAt(1) == 'X');
    }

    public boolean isOctal() {
        String s = toString();
        if (s.length() < 2 || s.charAt(0) != '0') {
            return false;
        }
        // Every digit after the leading zero must be 0 to 7, so 019 and 0.5 fall through to
        // parseDouble as decimals.
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '7') {
                return false;
            }
        }
        return true;
    }

    public boolean isDecimal() {
        return !isHexadecimal() && !isOctal();
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
