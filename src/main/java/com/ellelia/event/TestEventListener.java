package com.ellelia.event;

import com.ellelia.tool.BatchResultProvider;

/** Told when each test starts and finishes. */
public interface TestEventListener {

    void startTestExecution(String testName, String position);

    /** The result is null when no result is available. */
    void finishTestExecution(String testName, int result, String position, BatchResultProvider provider);
}
