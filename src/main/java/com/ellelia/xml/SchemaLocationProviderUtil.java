/*
 * A static holder for the one application-wide SchemaLocationProvider; getProvider returns null
 * until setProvider is called, and each later set replaces it.
 */
package com.ellelia.xml;

/** Holds the SchemaLocationProvider of the running application. */
public class SchemaLocationProviderUtil {

    private static SchemaLocationProvider provider;

    private SchemaLocationProviderUtil() {
    }

    public static SchemaLocationProvider getProvider() {
        return provider;
    }

    public static void setProvider(SchemaLocationProvider p) {
        provider = p;
    }
}
