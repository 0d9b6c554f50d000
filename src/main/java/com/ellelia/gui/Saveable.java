package com.ellelia.gui;

/** A window whose contents can be saved. */
public interface Saveable {
    public void save();
    public void saveAs();
    public boolean allowSave();
}
