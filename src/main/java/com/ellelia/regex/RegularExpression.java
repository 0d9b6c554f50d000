package com.ellelia.regex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** A regular expression (java.util.regex syntax) with a running search over one text. */
public class RegularExpression {

    private Pattern pattern;
    private Matcher matcher;

    protected RegularExpression() {
    }

    public static RegularExpression create() {
        return new RegularExpression();
    }

    public void setPattern(String regex, boolean ignoreCase) throws BadRegExException {
        try {
            pattern = Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
            matcher = null;
        } catch (PatternSyntaxException e) {
            throw new BadRegExException(e.getMessage(), e);
        }
    }

    /** True when the whole text matches. */
    public boolean matches(String text) {
        return text != null && pattern.matcher(text).matches();
    }

    /** True when the pattern matches somewhere in the text. */
    public boolean search(String text) {
        return text != null && pattern.matcher(text).find();
    }

    /** Starts a search over the text; find then moves from match to match. */
    public void initializeMatch(String text) {
        matcher = pattern.matcher(text);
    }

    public boolean find() {
        return matcher.find();
    }

    /** The text of the current match. */
    public String group() {
        return matcher.group();
    }

    /** The text the given group of the current match took, or null. */
    public String getMatch(int group) {
        return matcher.group(group);
    }

    /** The pattern text. */
    public String toString() {
        return pattern == null ? "" : pattern.pattern();
    }
}
