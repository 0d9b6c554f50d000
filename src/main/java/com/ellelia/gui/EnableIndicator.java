package com.ellelia.gui;

/** A branch that tells whether the controls below it are enabled. */
public interface EnableIndicator {
    public boolean shouldEnable();
}
