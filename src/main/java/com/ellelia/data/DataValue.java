package com.ellelia.data;

import java.util.Map;

/** A value read from a data source column, with the values of other columns it refers to. */
public class DataValue {

    private String value;
    private Map<String, DataValue> references;

    public DataValue(String value) {
        this(value, null);
    }

    public DataValue(String value, Map<String, DataValue> references) {
        this.value = value;
        this.references = references;
    }

    public String getValueAsString() {
        return value;
    }

    /** The values referred to, by column name, or null. */
    public Map<String, DataValue> getAllReferences() {
        return references;
    }

    public String toString() {
        return value;
    }
}
