package com.ellelia.util;

/** An ordering of objects, as used by SortableVector and VectorUtil. */
public interface Sorter<T> {

    /** Negative, zero or positive as a sorts before, with or after b. */
    int compare(T a, T b);
}
