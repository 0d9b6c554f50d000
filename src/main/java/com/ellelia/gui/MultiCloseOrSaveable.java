package com.ellelia.gui;

/** Marks a view that closes or saves several documents at once. */
public interface MultiCloseOrSaveable {
}
