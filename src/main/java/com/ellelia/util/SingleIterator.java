/*
 * An iterator that returns the given object, even null, on the first call to next and then reports
 * that it has no more; remove is not supported.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator over one object. */
public class SingleIterator<E> implements Iterator<E> {

    private E obj;
    private boolean done;

    public SingleIterator(E obj) {
        this.obj = obj;
    }

    public boolean hasNext() {
        return !done;
    }

    public E next() {
        if (done) {
            throw new NoSuchElementException();
        }
        done = true;
        return obj;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
