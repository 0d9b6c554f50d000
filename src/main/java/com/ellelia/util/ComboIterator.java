package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over several iterators, one after the other. */
public class ComboIterator implements Iterator {

    private Iterator[] iterators;
    private int current;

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
        return iterators[current].next();
    }

    public void remove() {
        iterators[current].remove();
    }
}
