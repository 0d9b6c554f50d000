/*
 * Adapts an Iterator to the Enumeration interface, passing each call straight to the wrapped
 * iterator, which it shares with its creator.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Iterator;

/** An Enumeration over an Iterator. */
public class IteratorEnumeration implements Enumeration {

    private Iterator it;

    public IteratorEnumeration(Iterator it) {
        this.it = it;
    }

    public boolean hasMoreElements() {
        return it.hasNext();
    }

    public Object nextElement() {
        return it.next();
    }
}
