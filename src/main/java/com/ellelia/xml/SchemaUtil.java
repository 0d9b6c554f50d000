package com.ellelia.xml;

/** Settings of schema handling shared by all schema readers. */
public class SchemaUtil {

    /** When true, every schemaLocation given for a namespace is loaded, not only the first. */
    public static boolean honourAllSchemaLocations = false;

    private SchemaUtil() {
    }
}
