package com.ellelia.cache;

import java.io.IOException;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/** An object that can move its bulk to a StoredCache and take it back. */
public interface CacheExternalizable {

    void writeCache(SerializationOutput out) throws IOException;

    void readCache(SerializationInput in) throws IOException, ClassNotFoundException;
}
