package com.ellelia.gui;

/** Marks an ordering of tools that groups them under several keys. */
public interface ToolSetMultiSort {
}
