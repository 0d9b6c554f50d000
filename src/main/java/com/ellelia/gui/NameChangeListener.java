package com.ellelia.gui;

/** Told when the name of an object changed in its control. */
public interface NameChangeListener {
    public void nameChanged(String name);
}
