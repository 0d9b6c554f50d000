/*
 * Chains an array of iterators into one, skipping null and exhausted entries, and remembers which
 * source gave the last element so remove acts on it.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over several iterators, one after the other. */
public class ComboIterator implements Iterator {

    private Iterator[] iterators;
    private int current;
    private Iterator last;

    public ComboIterator(Iterator[] iterators) {
        this.iterators = iterators;
    }

    public boolean hasNext() {
        while (current < iterators.length) {
            if (iterators[current] != null && iterators[current].hasNext()) {
                return true;
            }
            current++;
        }
        return false;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Kept so remove reaches the iterator that produced this element, even after a later
        // hasNext has moved current on.
        last = iterators[current];
        return last.next();
    }

    public void remove() {
        // Valid only after next, which is what sets last.
        last.remove();
    }
}
