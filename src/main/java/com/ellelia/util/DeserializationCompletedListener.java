package com.ellelia.util;

/** An object told when the whole structure it belongs to has been read. */
public interface DeserializationCompletedListener {

    void deserializationCompleted();
}
