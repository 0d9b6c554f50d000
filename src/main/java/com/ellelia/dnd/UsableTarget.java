package com.ellelia.dnd;

import java.awt.dnd.DropTargetDropEvent;

import com.ellelia.tool.Usable;

/** What a component does with an item dropped on it; event is the drop being handled. */
public abstract class UsableTarget {
    protected DropTargetDropEvent event;

    public abstract void dropUsable(Usable usable);
}
