package com.ellelia.util;

/** Wraps a named object. */
public interface NamedObjectWrapper {

    NamedObject getNamedObject();
}
