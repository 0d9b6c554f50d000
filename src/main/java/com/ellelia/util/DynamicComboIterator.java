package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/** Iterates over iterators added one by one, in the order added. */
public class DynamicComboIterator<E> implements Iterator<E> {

    private Vector<Iterator> iterators = new Vector<Iterator>();
    private int current;

    public void add(Iterator it) {
        iterators.addElement(it);
    }

    public boolean hasNext() {
        while (current < iterators.size()) {
            if (iterators.elementAt(current).hasNext()) {
                return true;
            }
            current++;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return (E)iterators.elementAt(current).next();
    }

    public void remove() {
        iterators.elementAt(current).remove();
    }
}
