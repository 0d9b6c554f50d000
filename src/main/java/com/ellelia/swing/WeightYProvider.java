package com.ellelia.swing;

/** A control that tells how much of the extra height of its grid bag it wants. */
public interface WeightYProvider {
    public int getWeightY();
}
