package com.ellelia.util;

import java.io.InputStream;

/** The binary SerializationInput used for saved files; values of readObject load through an optional class loader. */
public class ObjectSerializationInputStream extends DataSerializationInputStream {

    public ObjectSerializationInputStream(InputStream is) {
        super(is, null);
    }

    public ObjectSerializationInputStream(InputStream is, ClassLoader loader) {
        super(is, loader);
    }
}
