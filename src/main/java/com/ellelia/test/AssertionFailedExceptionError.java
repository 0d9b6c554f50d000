package com.ellelia.test;

import junit.framework.AssertionFailedError;

/** Fails a test because of an exception, which it keeps as its cause. */
public class AssertionFailedExceptionError extends AssertionFailedError {

    public AssertionFailedExceptionError(Throwable cause) {
        super("Caught exception: " + cause);
        initCause(cause);
    }
}
