package com.ellelia.util;

/** Something with an equality of content that differs from equals. */
public interface IsEqual {

    boolean isEqual(Object o);
}
