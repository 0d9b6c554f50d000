package com.ellelia.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/** Null-safe string comparisons, searches and conversions. */
public class StringUtil {

    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_REGEX_SPECIAL = "\\^$.|?*+()[]{}";

    /**
     * One more character, besides whitespace and quotes, that may stand before an HTML token
     * found by indexOfHTMLTokenIgnoreCase; 0 for none.
     */
    public static char additionalHTMLTokenSeparator = (char)0;

    private StringUtil() {
    }

    /** True when both are null or both hold the same text. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean equalsIgnoreCase(StringBuffer a, String b) {
        return a == null ? b == null : equalsIgnoreCase(a.toString(), b);
    }

    /** Compares two strings, null first; the flag makes the comparison ignore case. */
    public static int compareTo(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    /** True when the string holds something besides whitespace. */
    public static boolean hasContent(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** True when the string is null or holds only whitespace. */
    public static boolean isWhitespace(String s) {
        return !hasContent(s);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static boolean endsWith(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return s != null && prefix != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWithIgnoreCase(StringBuffer s, String prefix) {
        return s != null && startsWithIgnoreCase(s.toString(), prefix);
    }

    public static boolean endsWithIgnoreCase(String s, String suffix) {
        return s != null && suffix != null && s.length() >= suffix.length()
            && s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static int indexOfIgnoreCase(String s, String find) {
        return indexOf(find, s, 0, false);
    }

    /** Finds pattern in text from the given index; returns -1 when it is not there. */
    public static int indexOf(String pattern, String text, int from, boolean matchCase) {
        if (pattern == null || text == null) {
            return -1;
        }
        int last = text.length() - pattern.length();
        for (int i = Math.max(from, 0); i <= last; i++) {
            if (text.regionMatches(!matchCase, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }

    /** Finds pattern in text searching backwards from the given index. */
    public static int lastIndexOf(String pattern, String text, int from, boolean matchCase) {
        if (pattern == null || text == null) {
            return -1;
        }
        for (int i = Math.min(from, text.length() - pattern.length()); i >= 0; i--) {
            if (text.regionMatches(!matchCase, i, pattern, 0, pattern.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds an HTML attribute name in a tag from the given index, ignoring case, and returns the
     * index just past it, or -1. The name must stand alone: before it whitespace, a quote or
     * additionalHTMLTokenSeparator, after it no further name character.
     */
    public static int indexOfHTMLTokenIgnoreCase(StringBuffer sb, int from, String token) {
        String s = sb.toString();
        int i = from;
        while ((i = indexOf(token, s, i, false)) >= 0) {
            boolean before = i == 0 || isTokenSeparator(s.charAt(i - 1));
            int end = i + token.length();
            boolean after = end >= s.length() || !isNameChar(s.charAt(end));
            if (before && after) {
                return end;
            }
            i++;
        }
        return -1;
    }

    private static boolean isTokenSeparator(char c) {
        return Character.isWhitespace(c) || c == '"' || c == '\'' || c == '<'
            || (additionalHTMLTokenSeparator != 0 && c == additionalHTMLTokenSeparator);
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':' || c == '.';
    }

    /** Replaces every occurrence of from by to. */
    public static String replace(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        return replace(s, from, to == null ? "" : to, true);
    }

    public static String replaceIgnoreCase(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        return replace(s, from, to == null ? "" : to, false);
    }

    private static String replace(String s, String from, String to, boolean matchCase) {
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int i;
        while ((i = indexOf(from, s, start, matchCase)) >= 0) {
            sb.append(s.substring(start, i)).append(to);
            start = i + from.length();
        }
        sb.append(s.substring(start));
        return sb.toString();
    }

    /** Counts the non-overlapping occurrences of sub in s. */
    public static int numberOfOccurrences(String s, String sub) {
        if (s == null || sub == null || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = s.indexOf(sub); i >= 0; i = s.indexOf(sub, i + sub.length())) {
            count++;
        }
        return count;
    }

    /** Splits at any of the delimiter characters; empty pieces are dropped. */
    public static String[] strtok(String s, String delims) {
        if (s == null) {
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(s, delims);
        String[] ret = new String[st.countTokens()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = st.nextToken();
        }
        return ret;
    }

    /** Removes all whitespace, so "Pseudo Class" gives "PseudoClass". */
    public static String smush(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isWhitespace(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Turns each run of whitespace into one space. */
    public static String collapseWhitespace(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        boolean inSpace = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                if (!inSpace) {
                    sb.append(' ');
                }
                inSpace = true;
            } else {
                sb.append(c);
                inSpace = false;
            }
        }
        return sb.toString();
    }

    public static String convertToUnixNewLines(String s) {
        if (s == null) {
            return null;
        }
        return replace(replace(s, "\r\n", "\n"), "\r", "\n");
    }

    /** A number with grouping commas, such as 1,234,567. */
    public static String l2ac(long l) {
        NumberFormat nf = NumberFormat.getIntegerInstance(java.util.Locale.US);
        nf.setGroupingUsed(true);
        return nf.format(l);
    }

    /** Compares two form or URL values after URL-decoding both. */
    public static boolean decodedEquals(String a, String b) {
        return equals(decode(a), decode(b));
    }

    private static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, NL_UTF8);
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Removes one pair of matching double or single quotes around the value. */
    public static String stripQuotes(String s) {
        if (s != null && s.length() >= 2) {
            char first = s.charAt(0);
            if ((first == '"' || first == '\'') && s.charAt(s.length() - 1) == first) {
                return s.substring(1, s.length() - 1);
            }
        }
        return s;
    }

    public static boolean isJavaIdentifier(String s) {
        if (s == null || s.length() == 0 || !Character.isJavaIdentifierStart(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (!Character.isJavaIdentifierPart(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String escapeBackSlashes(String s) {
        return replace(s, "\\", "\\\\");
    }

    public static String escapeQuotes(String s) {
        return replace(s, "\"", "\\\"");
    }

    /** Escapes the characters that have a meaning in a regular expression. */
    public static String toRegularExpressionText(String s) throws IOException {
        if (s == null) {
            throw new IOException(UtilConstants.get("null.text"));
        }
        StringBuffer sb = new StringBuffer(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (NL_REGEX_SPECIAL.indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Matches text against a pattern in which '*' stands for any run of characters; the flag
     * makes the comparison ignore case.
     */
    public static boolean equalsWithWildCard(String text, String pattern, boolean ignoreCase) {
        if (text == null || pattern == null) {
            return text == pattern;
        }
        return wildMatch(text, 0, pattern, 0, ignoreCase, false);
    }

    /** Like equalsWithWildCard, with '?' standing for any one character; pattern comes first. */
    public static boolean match(String pattern, String text, boolean ignoreCase) {
        if (text == null || pattern == null) {
            return false;
        }
        return wildMatch(text, 0, pattern, 0, ignoreCase, true);
    }

    /**
     * True when some text matched by the wildcard pattern starts with prefix: the pattern's
     * literal start agrees with the prefix up to the end of either or up to a '*'.
     */
    public static boolean startsWithWildCard(String prefix, String pattern, boolean ignoreCase) {
        if (prefix == null || pattern == null) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            if (i >= pattern.length()) {
                return false;
            }
            char p = pattern.charAt(i);
            if (p == '*') {
                return true;
            }
            if (!sameChar(prefix.charAt(i), p, ignoreCase)) {
                return false;
            }
        }
        return true;
    }

    private static boolean wildMatch(String t, int ti, String p, int pi, boolean ignoreCase, boolean single) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '*') {
                while (pi < p.length() && p.charAt(pi) == '*') {
                    pi++;
                }
                if (pi == p.length()) {
                    return true;
                }
                for (int k = ti; k <= t.length(); k++) {
                    if (wildMatch(t, k, p, pi, ignoreCase, single)) {
                        return true;
                    }
                }
                return false;
            }
            if (ti >= t.length()) {
                return false;
            }
            if (!(single && c == '?') && !sameChar(t.charAt(ti), c, ignoreCase)) {
                return false;
            }
            ti++;
            pi++;
        }
        return ti == t.length();
    }

    private static boolean sameChar(char a, char b, boolean ignoreCase) {
        return a == b || (ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b));
    }
}
