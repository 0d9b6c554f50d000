package com.ellelia.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/**
 * Keeps the bulk of objects out of memory: checkin stores an object's cache data and gives a
 * ticket, checkout reads it back into the object; subclasses say where the bytes are kept.
 */
public abstract class StoredCache {

    /** Stores the bytes and returns where they went. */
    protected abstract CacheID store(byte[] bytes) throws IOException;

    protected abstract byte[] load(CacheID id) throws IOException;

    /** Forgets everything stored. */
    public abstract void reset();

    public abstract void close();

    /** Stores the object's cache data; the object may then drop it. */
    public CacheID checkin(CacheExternalizable obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
            obj.writeCache(out);
            out.close();
            return store(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /** Reads the data stored under the ticket back into the object. */
    public void checkout(CacheExternalizable obj, CacheID id) {
        try {
            obj.readCache(new ObjectSerializationInputStream(new ByteArrayInputStream(load(id))));
        } catch (IOException e) {
            throw new IllegalStateException(e.toString(), e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    /** Reads a ticket written by writeOn. */
    public CacheID readFrom(SerializationInput in) throws IOException {
        long offset = in.readLong("offset");
        int length = in.readInt("length");
        return new CacheID(offset, length);
    }

    public void writeOn(SerializationOutput out, CacheID id) throws IOException {
        out.writeLong(id.getOffset(), "offset");
        out.writeInt(id.getLength(), "length");
    }
}
