package com.ellelia.gui;

import java.util.Vector;

/** Gives the extra components that an expandable tree cell shows after its own. */
public interface ComponentProvider {
    public Vector provideComponents(ExpandableCell cell);
}
