package com.ellelia.gui;

/** A console part that the user can show or hide. */
public interface Hideable {
    public String getName();
    public int getIndex();
    public boolean isVisible();
    public void setVisible(boolean visible);
    public boolean disableHideable();
}
