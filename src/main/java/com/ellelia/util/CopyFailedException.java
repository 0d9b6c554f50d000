package com.ellelia.util;

/** Thrown when CopyUtil cannot copy an object. */
public class CopyFailedException extends Exception {

    public CopyFailedException(Throwable cause) {
        super(cause == null ? null : Util.getMessage(cause), cause);
    }
}
