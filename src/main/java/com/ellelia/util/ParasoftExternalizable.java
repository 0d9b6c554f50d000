package com.ellelia.util;

import java.io.IOException;

/** An object that saves its state to a SerializationOutput and reads it back from a SerializationInput. */
public interface ParasoftExternalizable {

    void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;

    void writeExternal(SerializationOutput out) throws IOException;
}
