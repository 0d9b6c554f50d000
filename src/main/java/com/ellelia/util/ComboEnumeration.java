/*
 * Chains an array of enumerations into one, skipping null and exhausted entries; current only
 * moves forward, so each source is drained before the next.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Enumerates several enumerations, one after the other. */
public class ComboEnumeration implements Enumeration {

    private Enumeration[] enums;
    private int current;

    public ComboEnumeration(Enumeration[] enums) {
        this.enums = enums;
    }

    public boolean hasMoreElements() {
        // Moves current past null or empty sources, so [empty, null, one left] leaves current at
        // 2, where nextElement then reads.
        while (current < enums.length) {
            if (enums[current] != null && enums[current].hasMoreElements()) {
                return true;
            }
            current++;
        }
        return false;
    }

    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        return enums[current].nextElement();
    }
}
