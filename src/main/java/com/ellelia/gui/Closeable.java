package com.ellelia.gui;

/** Something shown in the console that can be closed. */
public interface Closeable {
    public void close();
    public String getCloseableName();
}
