package com.ellelia.util;

/** A state that does its own restoring and then restores the state it wraps. */
public class FilterState implements RestorableState {

    private RestorableState state;

    public FilterState(RestorableState state) {
        this.state = state;
    }

    public void restore() {
        if (state != null) {
            state.restore();
        }
    }
}
