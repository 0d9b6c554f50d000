package com.ellelia.util;

/** A saved state of part of the user interface that can be put back. */
public interface RestorableState {

    void restore();
}
