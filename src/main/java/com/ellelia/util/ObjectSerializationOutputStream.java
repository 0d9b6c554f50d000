package com.ellelia.util;

import java.io.OutputStream;

/** The binary SerializationOutput used for saved files. */
public class ObjectSerializationOutputStream extends DataSerializationOutputStream {

    public ObjectSerializationOutputStream(OutputStream os) {
        super(os);
    }
}
