package com.ellelia.help;

/** A window asked for the id of the help page to show when the user asks for help. */
public interface HelpCallback {
    public String getID();
}
