package com.ellelia.cache;

/** The ticket for data kept in a StoredCache: where it lies and how long it is. */
public class CacheID {

    private long offset;
    private int length;

    public CacheID(long offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
