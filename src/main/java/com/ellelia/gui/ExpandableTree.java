package com.ellelia.gui;

/** A tree whose expandable cells draw a border of the given width. */
public interface ExpandableTree {
    public int getBorderWidth();
}
