package com.ellelia.util;

import java.io.InputStream;

/** A binary input that tells a listener of the objects read from it. */
public class DeserializationListenerProviderStream extends ObjectSerializationInputStream
    implements DeserializationListenerProvider {

    private DeserializationListener listener;

    public DeserializationListenerProviderStream(InputStream is, ClassLoader loader, DeserializationListener listener) {
        super(is, loader);
        this.listener = listener;
    }

    public DeserializationListener getDeserializationListener() {
        return listener;
    }
}
