package com.ellelia.util;

/** A value that holds a RelativeLocation. */
public interface IRelativeLocationProvider {

    RelativeLocation getRelativeLocation();

    void setRelativeLocation(RelativeLocation location);

    boolean exists();

    String getVariablePathReference();
}
