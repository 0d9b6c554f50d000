package com.ellelia.util;

/** An input that hands out the listener told of the objects it creates. */
public interface DeserializationListenerProvider {

    DeserializationListener getDeserializationListener();
}
