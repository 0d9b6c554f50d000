package com.ellelia.util;

/** Receives the progress of a long task and may ask it to stop. */
public interface ProgressMonitor {

    boolean isCanceled();
}
