package com.ellelia.util;

import java.util.StringTokenizer;

/** Tests numbers against ranges written as "200-299, 302". */
public class RangeUtil {

    private RangeUtil() {
    }

    /** True when the value is in one of the comma-separated numbers or from-to ranges. */
    public static boolean isInRange(String range, int value) {
        if (range == null) {
            return false;
        }
        StringTokenizer st = new StringTokenizer(range, ",");
        while (st.hasMoreTokens()) {
            String part = st.nextToken().trim();
            if (part.length() == 0) {
                continue;
            }
            int dash = part.indexOf('-', 1);
            try {
                if (dash < 0) {
                    if (Integer.parseInt(part) == value) {
                        return true;
                    }
                } else {
                    int from = Integer.parseInt(part.substring(0, dash).trim());
                    int to = Integer.parseInt(part.substring(dash + 1).trim());
                    if (value >= Math.min(from, to) && value <= Math.max(from, to)) {
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                // a part that is no number matches nothing
            }
        }
        return false;
    }
}
