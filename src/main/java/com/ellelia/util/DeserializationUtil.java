package com.ellelia.util;

/** Passes newly read objects on to the listener of the input they came from. */
public class DeserializationUtil {

    private DeserializationUtil() {
    }

    public static void createdObject(SerializationInput in, Object obj) {
        if (in instanceof DeserializationListenerProvider) {
            DeserializationListener listener = ((DeserializationListenerProvider)in).getDeserializationListener();
            if (listener != null) {
                listener.createdObject(obj);
            }
        }
    }
}
