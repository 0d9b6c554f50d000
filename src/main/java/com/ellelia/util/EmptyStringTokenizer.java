package com.ellelia.util;

/**
 * Splits a string at delimiter characters like StringTokenizer, but keeps the empty pieces
 * between adjacent delimiters: "a,,b" gives "a", "" and "b".
 */
public class EmptyStringTokenizer {

    private String s;
    private String delims;
    private int pos;
    private boolean done;

    public EmptyStringTokenizer(String s, String delims) {
        this.s = s;
        this.delims = delims;
        this.done = s == null;
    }

    public boolean hasMoreTokens() {
        return !done;
    }

    public String nextToken() {
        if (done) {
            throw new java.util.NoSuchElementException();
        }
        int end = pos;
        while (end < s.length() && delims.indexOf(s.charAt(end)) < 0) {
            end++;
        }
        String token = s.substring(pos, end);
        if (end >= s.length()) {
            done = true;
        } else {
            pos = end + 1;
        }
        return token;
    }
}
