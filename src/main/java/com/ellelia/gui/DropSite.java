package com.ellelia.gui;

import java.awt.Point;

/** Something that takes objects dropped on it. */
public interface DropSite {
    public boolean acceptsDrop(Point p, Object obj);
    public void acceptDrop(Point p, Object obj);
}
