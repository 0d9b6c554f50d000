package com.ellelia.app;

/** An application without console, preferences or plug-ins, that becomes the current one; for tests and embedding. */
public class EmptyApp extends App {

    public EmptyApp() {
        super(true, true);
    }
}
