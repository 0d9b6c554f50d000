package com.ellelia.app;

/** Is asked before the application exits and told when it does. */
public interface AppExitListener {

    /** Answers false to keep the application running. */
    boolean isReadyToExit();

    void appExiting();
}
