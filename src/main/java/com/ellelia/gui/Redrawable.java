package com.ellelia.gui;

/** A control that rebuilds its view when its data changed. */
public interface Redrawable {
    public void redraw();
}
