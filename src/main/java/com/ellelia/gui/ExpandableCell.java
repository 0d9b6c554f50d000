package com.ellelia.gui;

/** Marks a tree node whose cell can open to show controls. */
public interface ExpandableCell {
}
