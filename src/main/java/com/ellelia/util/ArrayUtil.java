package com.ellelia.util;

/** Searching of sorted arrays. */
public class ArrayUtil {

    private ArrayUtil() {
    }

    /** Binary search of a sorted array: the index of key, or a negative number when it is not there. */
    @SuppressWarnings("unchecked")
    public static int find(Object[] array, Sorter sorter, Object key) {
        int low = 0;
        int high = array.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int c = sorter.compare(array[mid], key);
            if (c < 0) {
                low = mid + 1;
            } else if (c > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -1;
    }
}
