package com.ellelia.util;

/** Told of each object created while a stream is read. */
public interface DeserializationListener {

    void createdObject(Object obj);
}
