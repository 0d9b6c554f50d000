package com.ellelia.ptest.util.progress;

/** Progress of a long job of the host application, handed to the report writers. */
public interface IParasoftProgressMonitor {
}
