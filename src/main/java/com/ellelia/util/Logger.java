package com.ellelia.util;

/** Where AppLogger sends internal errors, exceptions and messages for the user. */
public interface Logger {

    void firewall(String msg);

    void logException(Throwable t);

    void logUniqueMessage(MessageCollector collector, String id, Throwable t);

    void showMessage(String msg);

    void showMessage(String msg, int type);

    void showMessage(String msg, String titleID);
}
