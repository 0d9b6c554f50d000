package com.ellelia.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;

/** Sorting and copying of vectors, arrays and list models. */
public class VectorUtil {

    /** Orders objects by their text. */
    public static final Sorter STRING_SORTER = new StringSorter();

    private VectorUtil() {
    }

    /** Sorts stably by the sorter. */
    @SuppressWarnings("unchecked")
    public static void sort(Vector v, final Sorter sorter) {
        Collections.sort(v, new Comparator() {
            public int compare(Object a, Object b) {
                return sorter.compare(a, b);
            }
        });
    }

    /** Sorts comparable elements in their natural order. */
    @SuppressWarnings("unchecked")
    public static void sort(Vector v) {
        Collections.sort(v);
    }

    /** Copies the elements of the model into the vector. */
    @SuppressWarnings("unchecked")
    public static void add(DefaultListModel model, Vector v) {
        for (int i = 0; i < model.getSize(); i++) {
            v.addElement(model.getElementAt(i));
        }
    }

    public static void add(DefaultListModel model, Object obj) {
        model.addElement(obj);
    }

    /** Copies the elements of the vector, if any, into the model. */
    public static void add(Vector v, DefaultListModel model) {
        for (int i = 0; v != null && i < v.size(); i++) {
            model.addElement(v.elementAt(i));
        }
    }

    /** Where obj goes in a model kept sorted by the sorter. */
    @SuppressWarnings("unchecked")
    public static int getInsertLocation(DefaultListModel model, Sorter sorter, Object obj) {
        int low = 0;
        int high = model.getSize();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (sorter.compare(model.getElementAt(mid), obj) < 0) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    public static String[] toStringArray(Vector v) {
        String[] ret = new String[v.size()];
        for (int i = 0; i < ret.length; i++) {
            Object o = v.elementAt(i);
            ret[i] = o == null ? null : o.toString();
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    public static Vector toVector(Enumeration e) {
        Vector v = new Vector();
        while (e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    public static Vector<String> toVector(String[] array) {
        Vector<String> v = new Vector<String>(array.length);
        for (int i = 0; i < array.length; i++) {
            v.addElement(array[i]);
        }
        return v;
    }
}
