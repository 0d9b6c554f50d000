package com.ellelia.util;

/** Gives the value of a named variable, seen from a branch. */
public interface VariableResolver {

    Object getValue(String variable, Branch parent);
}
