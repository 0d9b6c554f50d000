package com.ellelia.simulator;

/** A load-test scenario names a test that is no longer there. */
public class UnresolvedReferenceException extends RuntimeException {

    private final Object owner;

    public UnresolvedReferenceException(Object owner, String reference) {
        super(reference);
        this.owner = owner;
    }

    /** What holds the reference, or null when unknown. */
    public Object getOwner() {
        return owner;
    }
}
