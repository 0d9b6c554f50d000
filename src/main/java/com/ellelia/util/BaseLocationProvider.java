package com.ellelia.util;

/** A branch that knows the saved location its subtree belongs to. */
public interface BaseLocationProvider {

    BaseLocation getBaseLocation();
}
