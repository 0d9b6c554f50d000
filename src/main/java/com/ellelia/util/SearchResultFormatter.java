/*
 * Builds a text report line by line: each match or replacement becomes one localized line from
 * UtilConstants, ending in a newline, until reset empties the buffer.
 */
package com.ellelia.util;

/** Writes up, one line each, the matches and replacements a search finds. */
public class SearchResultFormatter {

    private String replaceableName;
    private StringBuffer details = new StringBuffer();

    public SearchResultFormatter(String replaceableName) {
        this.replaceableName = replaceableName;
    }

    public void foundMatch(String location, SearchField field, String key) {
        // The pattern's arguments come in this order: key, location, field name, value name,
        // replaceable name.
        details.append(UtilConstants.get("found.match.compound",
            new Object[] {key, location, field.getName(), field.getValueName(), replaceableName})).append('\n');
    }

    public void replaced(String location, SearchField field, String from) {
        details.append(UtilConstants.get("replaced.compound",
            new Object[] {from, location, field.getName(), field.getValueName(), replaceableName})).append('\n');
    }

    public void reset() {
        details.setLength(0);
    }

    public String getDetails() {
        return details.toString();
    }
}
