package com.ellelia.util;

/** Carries a checked exception through code that may only throw unchecked ones (such as a SAX callback). */
public class ExceptionWrapper extends RuntimeException {

    public ExceptionWrapper(Throwable wrapped) {
        super(wrapped == null ? null : wrapped.toString(), wrapped);
    }

    public Throwable getWrappedException() {
        return getCause();
    }
}
