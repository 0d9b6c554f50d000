package com.ellelia.util;

import javax.swing.DefaultListModel;

/** A list model that keeps its elements in the order of a Sorter. */
public class SortableDefaultListModel extends DefaultListModel {

    /** Inserts obj in sorted place. */
    @SuppressWarnings("unchecked")
    public void insert(Sorter sorter, Object obj) {
        int i = VectorUtil.getInsertLocation(this, sorter, obj);
        while (i < getSize() && sorter.compare(getElementAt(i), obj) == 0) {
            i++;
        }
        insertElementAt(obj, i);
    }
}
