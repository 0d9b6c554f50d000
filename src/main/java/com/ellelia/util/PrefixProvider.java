package com.ellelia.util;

/** Gives the prefix put before the names of the objects under it. */
public interface PrefixProvider {

    String getPrefix();
}
