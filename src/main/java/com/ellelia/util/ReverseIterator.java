/*
 * Walks a vector from its last element to its first by index; idx is the next index to give, so -1
 * means done.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/** Iterates over a vector from its last element to its first. */
public class ReverseIterator implements Iterator {

    private Vector v;
    private int idx;

    public ReverseIterator(Vector v) {
        this.v = v;
        this.idx = v.size() - 1;
    }

    public boolean hasNext() {
        return idx >= 0;
    }

    public Object next() {
        if (idx < 0) {
            throw new NoSuchElementException();
        }
        return v.elementAt(idx--);
    }

    /**
     * Removes the element that next last gave, which sits at idx + 1.
     */
    public void remove() {
        v.removeElementAt(idx + 1);
    }
}
