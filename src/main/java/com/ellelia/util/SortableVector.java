package com.ellelia.util;

import java.util.Collection;
import java.util.Vector;

/**
 * A Vector that can be sorted, and kept sorted, by a Sorter; a search hands the sorter the searched
 * object first and an element second.
 */
public class SortableVector<E> extends Vector<E> {

    public SortableVector() {
    }

    public SortableVector(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }

    public SortableVector(Collection<? extends E> c) {
        super(c);
    }

    /** The index of the first element of the sorted vector that does not sort before obj. */
    @SuppressWarnings("unchecked")
    public static int find(Vector v, Sorter sorter, Object obj) {
        int low = 0;
        int high = v.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (sorter.compare(obj, v.elementAt(mid)) > 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /** The index of an element of this sorted vector that the sorter finds equal to obj, or -1. */
    @SuppressWarnings("unchecked")
    public synchronized int indexOf(Sorter sorter, Object obj) {
        int i = find(this, sorter, obj);
        return i < size() && sorter.compare(obj, elementAt(i)) == 0 ? i : -1;
    }

    /** The element of the sorted vector that the sorter finds equal to obj, or null. */
    @SuppressWarnings("unchecked")
    public static Object lookup(Vector v, Sorter sorter, Object obj) {
        int i = find(v, sorter, obj);
        if (i < v.size() && sorter.compare(obj, v.elementAt(i)) == 0) {
            return v.elementAt(i);
        }
        return null;
    }

    /** Inserts obj where it keeps the sorted vector sorted, after equal elements. */
    @SuppressWarnings("unchecked")
    public static void insert(Vector v, Sorter sorter, Object obj) {
        synchronized (v) {
            int i = find(v, sorter, obj);
            while (i < v.size() && sorter.compare(obj, v.elementAt(i)) == 0) {
                i++;
            }
            v.insertElementAt(obj, i);
        }
    }

    /** Inserts obj where it keeps the vector sorted, after equal elements. */
    @SuppressWarnings("unchecked")
    public synchronized void insert(Sorter sorter, E obj) {
        int i = find(this, sorter, obj);
        while (i < size() && sorter.compare(obj, elementAt(i)) == 0) {
            i++;
        }
        insertElementAt(obj, i);
    }

    /** Inserts obj in sorted place unless an equal element is there; returns whether it was added. */
    @SuppressWarnings("unchecked")
    public synchronized boolean insertUnique(Sorter sorter, E obj) {
        int i = find(this, sorter, obj);
        if (i < size() && sorter.compare(obj, elementAt(i)) == 0) {
            return false;
        }
        insertElementAt(obj, i);
        return true;
    }

    /** Sorts stably by the sorter. */
    @SuppressWarnings("unchecked")
    public synchronized void sort(Sorter sorter) {
        VectorUtil.sort(this, sorter);
    }
}
