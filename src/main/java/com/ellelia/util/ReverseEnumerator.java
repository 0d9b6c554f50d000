package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/** Enumerates a vector from its last element to its first. */
public class ReverseEnumerator implements Enumeration {

    protected Vector v;
    /** The index of the next element to give. */
    protected int idx;

    public ReverseEnumerator(Vector v) {
        this.v = v;
        this.idx = v.size() - 1;
    }

    public boolean hasMoreElements() {
        return idx >= 0;
    }

    public Object nextElement() {
        if (idx < 0) {
            throw new NoSuchElementException();
        }
        return v.elementAt(idx--);
    }
}
