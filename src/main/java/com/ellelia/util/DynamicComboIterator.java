/*
 * Chains iterators into one, draining each in the order added before moving on. Iterators may be
 * added while iterating, even after the others ran dry.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/** Iterates over iterators added one by one, in the order added. */
public class DynamicComboIterator<E> implements Iterator<E> {

    private Vector<Iterator> iterators = new Vector<Iterator>();
    /**
     * Index of the iterator being drained; it only moves forward, past iterators found empty.
     */
    private int current;
    /**
     * The iterator that produced the last element, so remove reaches it even after hasNext has
     * moved current on.
     */
    private Iterator last;

    public void add(Iterator it) {
        iterators.addElement(it);
    }

    public boolean hasNext() {
        // With iterators [empty, [a]], the first check moves current to 1 and then answers true
        // for a.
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
        last = iterators.elementAt(current);
        return (E)last.next();
    }

    public void remove() {
        last.remove();
    }
}
