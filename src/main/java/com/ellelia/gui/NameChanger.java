package com.ellelia.gui;

/** A control that changes an object's name and tells listeners of it. */
public interface NameChanger {
    public void addNameChangeListener(NameChangeListener listener);
}
