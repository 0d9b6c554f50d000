package com.ellelia.gui;

import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;

/** Told when tools are added to or removed from a ToolSetPanel. */
public interface ToolChangeListener {
    public void addedTool(Tool tool);
    public void removedTool(Tool tool);
    public void removedToolDescriptor(ToolDescriptor descriptor);
}
