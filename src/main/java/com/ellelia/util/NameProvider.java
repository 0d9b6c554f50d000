package com.ellelia.util;

/** Gives a name. */
public interface NameProvider {

    String getName();
}
