package com.ellelia.util;

/** Refers to a named object. */
public interface NamedObjectReference {

    NamedObject getNamedObject();
}
