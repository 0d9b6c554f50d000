package com.ellelia.util;

/** Orders objects by their text, ignoring case first and then by case. */
public class StringSorter<T> implements Sorter<T> {

    public int compare(T a, T b) {
        String sa = a == null ? null : a.toString();
        String sb = b == null ? null : b.toString();
        int ret = StringUtil.compareTo(sa, sb, true);
        return ret != 0 ? ret : StringUtil.compareTo(sa, sb, false);
    }
}
