package com.ellelia.app;

import java.awt.event.ActionEvent;
import java.util.Vector;

/** The event a script command hands to its action: the command word, its arguments and a way to abort the script. */
public class ScriptEvent extends ActionEvent {

    private String args;
    private boolean aborted = false;
    private String abortMessage;

    public ScriptEvent(Object source, String command, String args) {
        super(source, ACTION_PERFORMED, command);
        this.args = args == null ? "" : args;
    }

    /** The arguments as written after the command word. */
    public String getArgs() {
        return args;
    }

    /** The arguments split at white space; double quotes keep a part with spaces together. */
    public Vector<String> getArgList() {
        Vector<String> list = new Vector<String>();
        StringBuffer part = null;
        boolean quoted = false;
        for (int i = 0; i < args.length(); i++) {
            char c = args.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                if (part == null) {
                    part = new StringBuffer();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (part != null) {
                    list.addElement(part.toString());
                    part = null;
                }
            } else {
                if (part == null) {
                    part = new StringBuffer();
                }
                part.append(c);
            }
        }
        if (part != null) {
            list.addElement(part.toString());
        }
        return list;
    }

    /** Stops the script; the message, where given, tells the user why. */
    public void abort(String msg) {
        aborted = true;
        abortMessage = msg;
    }

    public boolean aborted() {
        return aborted;
    }

    public String getAbortMessage() {
        return abortMessage;
    }
}
