package com.ellelia.util;

/** The one place where code reports internal errors, exceptions and messages for the user. */
public class AppLogger {

    private static Logger logger = new SimpleLogger();

    private AppLogger() {
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger l) {
        logger = l == null ? new SimpleLogger() : l;
    }

    /** Reports a state that should never happen. */
    public static void firewall(String msg) {
        logger.firewall(msg);
    }

    public static void logException(Throwable t) {
        logger.logException(t);
    }

    /** Puts a message into the collector, once however often it is raised, and logs the cause. */
    public static void logUniqueMessage(MessageCollector collector, String id, Throwable t) {
        logger.logUniqueMessage(collector, id, t);
    }

    public static void showMessage(String msg) {
        logger.showMessage(msg);
    }

    /** Shows a message of the given JOptionPane message type. */
    public static void showMessage(String msg, int type) {
        logger.showMessage(msg, type);
    }

    public static void showMessage(String msg, String titleID) {
        logger.showMessage(msg, titleID);
    }
}
