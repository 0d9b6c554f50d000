package com.ellelia.gui;

/** A control whose edits are taken over into its object when applied. */
public interface Applyable {
    public void apply();
}
