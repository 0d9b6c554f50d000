package com.ellelia.util;

/** Small helpers for comparing objects and describing objects and exceptions. */
public class Util {

    private Util() {
    }

    /** Null-safe equality. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return equals(a, b);
    }

    /** Describes an object for a log: its class and its text. */
    public static String debug(Object obj) {
        if (obj == null) {
            return String.valueOf(obj);
        }
        return obj.getClass().getName() + "[" + obj + "]";
    }

    /** Describes an object for a log: its class, identity and text. */
    public static String debugString(Object obj) {
        if (obj == null) {
            return String.valueOf(obj);
        }
        return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj)) + "[" + obj + "]";
    }

    /** The innermost cause of an exception. */
    public static Throwable getCause(Throwable t) {
        Throwable cause = t;
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        return cause;
    }

    /** The message of an exception, or its class name when it has none. */
    public static String getMessage(Throwable t) {
        String msg = t.getLocalizedMessage();
        if (msg == null || msg.length() == 0) {
            return t.getClass().getName();
        }
        return msg;
    }
}
