package com.ellelia.app;

/** Runs commands and keeps them for undo and redo. */
public interface Invoker {

    void doCommand(AppCommand command);

    void undo();

    void redo();

    boolean canUndo();

    boolean canRedo();

    void reset();
}
