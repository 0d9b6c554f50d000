package com.ellelia.util;

import java.io.Closeable;
import java.io.IOException;

/** Helpers for child processes. */
public class ProcessUtil {

    private ProcessUtil() {
    }

    /** Closes the three standard streams of the process so that no handles are left open. */
    public static void closeStreams(Process p) {
        if (p == null) {
            return;
        }
        close(p.getInputStream());
        close(p.getErrorStream());
        close(p.getOutputStream());
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }
}
