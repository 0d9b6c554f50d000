package com.ellelia.util;

/** Sleeping without having to handle interruption. */
public class ThreadUtil {

    private ThreadUtil() {
    }

    /** Sleeps; an interruption ends the sleep and is kept as the thread's interrupted state. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
