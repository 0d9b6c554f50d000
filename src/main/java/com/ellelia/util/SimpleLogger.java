/*
 * A Logger that prints messages to System.out and exception traces to System.err. The type and
 * title taken by two of the showMessage overloads are ignored.
 */
package com.ellelia.util;

import java.io.PrintStream;

/** A logger that writes to the standard streams, for runs without a window. */
public class SimpleLogger implements Logger {

    private PrintStream out = System.out;
    private PrintStream err = System.err;

    public void firewall(String msg) {
        // The Exception is built only to print its trace, which shows where firewall was called.
        new Exception(UtilConstants.get("firewall.compound", msg)).printStackTrace(err);
    }

    public void logException(Throwable t) {
        t.printStackTrace(err);
    }

    public void logUniqueMessage(MessageCollector collector, String id, Throwable t) {
        if (collector != null) {
            collector.post(new BasicMessage(id));
        } else {
            // Without a collector, the id itself is printed.
            showMessage(id);
        }
        if (t != null) {
            logException(t);
        }
    }

    public void showMessage(String msg) {
        out.println(msg);
    }

    public void showMessage(String msg, int type) {
        showMessage(msg);
    }

    public void showMessage(String msg, String titleID) {
        showMessage(msg);
    }
}
