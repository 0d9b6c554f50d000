package com.ellelia.util;

import java.math.BigDecimal;

/** Formatting of doubles. */
public class DoubleUtil {

    private DoubleUtil() {
    }

    /** The number with the given count of decimals, rounded half up. */
    public static String toString(double d, int decimals) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        return BigDecimal.valueOf(d).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
