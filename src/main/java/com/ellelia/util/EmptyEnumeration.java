/*
 * An enumeration with no elements: hasMoreElements is always false, and nextElement always throws
 * NoSuchElementException.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** An enumeration of nothing. */
public class EmptyEnumeration<E> implements Enumeration<E> {

    public boolean hasMoreElements() {
        return false;
    }

    public E nextElement() {
        throw new NoSuchElementException();
    }
}
