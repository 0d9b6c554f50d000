package com.ellelia.gui;

/** An editing view whose commands are undone under a key of its own. */
public interface Editor {
    public Object getUndoKey();
}
