/*
 * Returns a random version 4 UUID as its 36-character hyphenated text.
 */
package com.ellelia.util;

import java.util.UUID;

/** Makes unique ids. */
public class UUIDUtil {

    private UUIDUtil() {
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
