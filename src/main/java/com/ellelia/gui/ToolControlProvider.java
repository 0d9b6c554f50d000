package com.ellelia.gui;

/** Something that shows a tool's settings control. */
public interface ToolControlProvider {
    public ToolControl getToolControl();
}
