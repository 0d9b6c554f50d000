package com.ellelia.util;

import java.util.Stack;

/** A stack that drops its oldest element when a push would take it over its size. */
public class FixedSizeStack<E> extends Stack<E> {

    private int maxSize;

    public FixedSizeStack(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized E push(E item) {
        super.push(item);
        while (size() > maxSize) {
            removeElementAt(0);
        }
        return item;
    }
}
