package com.ellelia.help;

/** Shows the pages of the program's documentation by file name. */
public abstract class OnlineHelp {
    /** Shows the help page; false where it could not be shown. */
    public abstract boolean show(String helpFile);
}
