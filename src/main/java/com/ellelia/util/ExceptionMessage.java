/*
 * Answers Message lookups for an exception. The key "exception" gives the Throwable itself, BODY
 * gives its stack trace as text, and any other key gives null.
 */
package com.ellelia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** A message telling of an exception; its body is the stack trace. */
public class ExceptionMessage implements Message {

    private static final String NL_EXCEPTION = "exception";

    private Throwable exception;

    public ExceptionMessage(Throwable exception) {
        this.exception = exception;
    }

    public Object lookup(String key) {
        if (NL_EXCEPTION.equals(key)) {
            return exception;
        }
        if (BODY.equals(key)) {
            // The trace text is built again on each lookup, and printStackTrace includes the chain
            // of causes.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            exception.printStackTrace(pw);
            pw.close();
            return sw.toString();
        }
        return null;
    }

    public String toString() {
        // String.valueOf gives "null" when the message was built without an exception.
        return String.valueOf(exception);
    }
}
