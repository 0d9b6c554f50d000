package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;

/** A tree node that acts on selection, double click and popup in an ActiveTree. */
public interface ActiveNode {
    public void doSelect(TreeSelectionEvent e);
    public void doActivate();
    public void doPopup(Component invoker, MouseEvent event);
}
