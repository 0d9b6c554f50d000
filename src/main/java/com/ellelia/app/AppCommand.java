package com.ellelia.app;

/** A user command that can be undone. */
public interface AppCommand {

    void execute();

    /** Undoes the command in the editor that the key names. */
    void undo(Object key);
}
