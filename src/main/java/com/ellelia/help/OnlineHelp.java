package com.ellelia.help;

import java.net.URL;

/** Shows the pages of the program's documentation by file name. */
public abstract class OnlineHelp {
    /** Shows the help page; false where it could not be shown. */
    public abstract boolean show(String helpFile);

    /** The address of the help page, an anchor after '#' kept; null where it has none. */
    public abstract URL getFileURL(String helpFile);
}
