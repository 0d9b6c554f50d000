package com.ellelia.util;

/** Parsing and comparing of integers. */
public class IntegerUtil {

    private IntegerUtil() {
    }

    public static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /** True when the text, trimmed, is a decimal int. */
    public static boolean isNumber(String s) {
        if (s == null) {
            return false;
        }
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The int the text starts with (after blanks, with an optional sign), read up to the first
     * character that is no digit: "3a4,5" gives 3; 0 when it starts with no number.
     */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        String t = s.trim();
        int end = t.startsWith("-") || t.startsWith("+") ? 1 : 0;
        int start = end;
        while (end < t.length() && Character.isDigit(t.charAt(end))) {
            end++;
        }
        if (end == start) {
            return 0;
        }
        try {
            return Integer.parseInt(t.substring(t.startsWith("+") ? 1 : 0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
