/*
 * Wraps a java.util.logging logger named after a class and maps its levels: debug to FINE, info to
 * INFO, warn to WARNING, error to SEVERE. The trace methods attach a new Throwable so the log
 * shows where the call came from.
 */
package com.ellelia.ptest.logging.api;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A named logger of one package that writes through java.util.logging; the trace variants add a stack trace. */
public class ParasoftLogger {

    private final Logger _logger;

    private ParasoftLogger(String name) {
        _logger = Logger.getLogger(name);
    }

    public static ParasoftLogger getLogger(Class clazz) {
        // Each call builds a new wrapper, but java.util.logging returns the same Logger for the
        // same name.
        return new ParasoftLogger(clazz.getName());
    }

    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    public void debug(Object message, Throwable t) {
        log(Level.FINE, message, t);
    }

    public void debugTrace(Object message) {
        trace(Level.FINE, message);
    }

    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    public void info(Object message, Throwable t) {
        log(Level.INFO, message, t);
    }

    public void warn(Object message) {
        log(Level.WARNING, message, null);
    }

    public void warn(Object message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void warnTrace(Object message) {
        trace(Level.WARNING, message);
    }

    public void error(Object message) {
        // A Throwable passed as the message is also logged as the cause, with its stack trace.
        log(Level.SEVERE, message, message instanceof Throwable ? (Throwable)message : null);
    }

    public void error(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    private void trace(Level level, Object message) {
        if (message instanceof Throwable) {
            log(level, message, (Throwable)message);
        } else {
            log(level, message, new Throwable("trace"));
        }
    }

    private void log(Level level, Object message, Throwable t) {
        // Checking the level first skips String.valueOf, and so a possibly costly toString, when
        // nothing would be written.
        if (!_logger.isLoggable(level)) {
            return;
        }
        _logger.log(level, String.valueOf(message), t);
    }
}
