package com.ellelia.gui;

/** Something, such as a tree node, that has a result window to show. */
public interface ResultWindowProvider {
    public ResultWindow getResultWindow();
}
