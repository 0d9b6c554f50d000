package com.ellelia.net;

import java.io.ByteArrayOutputStream;

/** A log of one message's bytes together with the times its first and last byte passed (-1 until set). */
public class TimedOutputStream extends ByteArrayOutputStream {

    private long firstByteTime = -1;
    private long lastByteTime = -1;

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
