package com.ellelia.policy;

import java.rmi.RemoteException;

/** Reports the outcome of a test run to the policy server entry (the target) that asked for it. */
public interface TestResultReporter {

    /** Reports success or failure; details may be null. */
    void reportResult(boolean success, String details) throws RemoteException;

    /** The name of the entry the result is reported to. */
    String getTargetName();
}
