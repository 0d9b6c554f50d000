package com.ellelia.util;

/** A named text field that search and replace may read and change. */
public class SearchField {

    private String name;
    private String value;

    public SearchField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The name of the particular value within the field, such as a column; the field name by default. */
    public String getValueName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
