package com.ellelia.util;

import java.io.IOException;

/** An IOException that carries another exception as its cause. */
public class WrappedIOException extends IOException {

    public WrappedIOException(Throwable cause) {
        super(cause == null ? null : Util.getMessage(cause), cause);
    }
}
