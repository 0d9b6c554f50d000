/*
 * An iterator with no elements: hasNext is false, next throws NoSuchElementException, and remove
 * throws IllegalStateException because no element was ever returned.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator over nothing. */
public class EmptyIterator<E> implements Iterator<E> {

    public boolean hasNext() {
        return false;
    }

    public E next() {
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new IllegalStateException();
    }
}
