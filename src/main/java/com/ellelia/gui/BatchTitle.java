package com.ellelia.gui;

/** An item that names itself in the progress of a batch. */
public interface BatchTitle {
    public String getBatchTitle();
}
