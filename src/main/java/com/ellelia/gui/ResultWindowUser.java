package com.ellelia.gui;

/** Something that writes to a result window of its own, found by its id. */
public interface ResultWindowUser {
    public Object getResultWindowID();
    public ResultWindow createResultWindow(Console console);
}
