package com.ellelia.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.SocketException;

/** Finds the root cause of exceptions and prints and words them for the user. */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    /** The innermost cause, looking through InvocationTargetException and ExceptionWrapper too. */
    public static Throwable getRootCause(Throwable t) {
        Throwable cause = t;
        for (;;) {
            Throwable next;
            if (cause instanceof InvocationTargetException) {
                next = ((InvocationTargetException)cause).getTargetException();
            } else {
                next = cause.getCause();
            }
            if (next == null || next == cause) {
                return cause;
            }
            cause = next;
        }
    }

    /** The innermost IOException in the chain of causes, or the exception itself. */
    public static IOException getRootIOException(IOException e) {
        IOException root = e;
        for (Throwable t = e.getCause(); t != null && t != t.getCause(); t = t.getCause()) {
            if (t instanceof IOException) {
                root = (IOException)t;
            }
        }
        return root;
    }

    public static String getRootMessage(Throwable t) {
        return Util.getMessage(getRootCause(t));
    }

    /** Rethrows an InterruptedException carried by the wrapper; else the wrapper itself unless asked to swallow it. */
    public static void throwInterruptedException(ExceptionWrapper wrapper, boolean logOthers) throws InterruptedException {
        Throwable t = wrapper.getWrappedException();
        if (t instanceof InterruptedException) {
            throw (InterruptedException)t;
        }
        if (logOthers) {
            AppLogger.logException(t == null ? wrapper : t);
        } else {
            throw wrapper;
        }
    }

    /** A message for the user about a bad URL. */
    public static String handleMalformedURLException(MalformedURLException e) {
        return UtilConstants.get("malformed.url.compound", Util.getMessage(e));
    }

    /** A message for the user about a failed connection. */
    public static String handleSocketException(SocketException e) {
        return UtilConstants.get("socket.error.compound", Util.getMessage(e));
    }

    /** Prints the stack trace, with the chain of causes when asked. */
    public static void printException(PrintWriter out, Throwable t, boolean causes) {
        if (causes) {
            t.printStackTrace(out);
        } else {
            out.println(t);
            StackTraceElement[] trace = t.getStackTrace();
            for (int i = 0; i < trace.length; i++) {
                out.println("\tat " + trace[i]);
            }
        }
        out.flush();
    }

    public static void printException(PrintWriter out, Throwable t) {
        printException(out, t, true);
    }
}
