package com.ellelia.gui;

/** A ToolUsableTreeNode for an item given when it is made. */
public class ToolUsableMutableTreeNode extends ToolUsableTreeNode {
    public ToolUsableMutableTreeNode(Object userObject) {
        super(userObject);
    }
}
