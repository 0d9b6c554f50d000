/*
 * Takes a snapshot of a TestMessage's resource, line, text, severity and category, held in final
 * fields of serializable types so it can go to a remote caller. Later changes to the source
 * message are not seen.
 */
package com.ellelia.remote;

import java.io.Serializable;

import com.ellelia.reporting.TestMessage;

/** A copy of one reported message that can be handed to a remote caller. */
public class APITestMessage implements Serializable {

    private final String resource;
    private final int line;
    private final String message;
    private final int severity;
    private final String category;

    public APITestMessage(TestMessage tm) {
        resource = tm.getResource();
        line = tm.getLine();
        message = tm.getMessage();
        severity = tm.getSeverity();
        category = tm.getCategory();
    }

    public String getResource() {
        return resource;
    }

    public int getLine() {
        return line;
    }

    public String getMessage() {
        return message;
    }

    public int getSeverity() {
        return severity;
    }

    public String getCategory() {
        return category;
    }
}
