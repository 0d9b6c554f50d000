package com.ellelia.xml;

import java.io.IOException;
import java.io.OutputStream;

import com.ellelia.util.SerializationOutputContext;

/** Makes the XML outputs for a save context. */
public class XMLSerializationOutputCreator {

    public XMLSerializationOutput createOutput(OutputStream os, SerializationOutputContext context) throws IOException {
        return new XMLSerializationOutput(os, context);
    }
}
