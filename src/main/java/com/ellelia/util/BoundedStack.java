package com.ellelia.util;

import java.util.Vector;

/** A list that drops its oldest element when an add would take it over its bound. */
public class BoundedStack<E> extends Vector<E> {

    private int bound;

    public BoundedStack(int bound) {
        this.bound = bound;
    }

    public synchronized boolean add(E item) {
        super.add(item);
        while (size() > bound) {
            removeElementAt(0);
        }
        return true;
    }
}
