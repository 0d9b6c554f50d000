package com.ellelia.gui;

/** Told when the settings of a tool control become valid or invalid. */
public interface ToolControlListener {
    public void isValid(boolean state);
}
