package com.ellelia.net;

/** The size of a message and the times of its first and last byte. */
public class StreamPerformanceData {

    private long size;
    private long firstByteTime = -1;
    private long lastByteTime = -1;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime(long time) {
        firstByteTime = time;
    }

    public long getLastByteTime() {
        return lastByteTime;
    }

    public void setLastByteTime(long time) {
        lastByteTime = time;
    }
}
