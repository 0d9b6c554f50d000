package com.ellelia.help;

import java.net.URL;

import javax.swing.JRootPane;

import com.ellelia.app.App;

/** Shows the pages of the program's documentation by file name. */
public abstract class OnlineHelp {
    /** Shows the help page; false where it could not be shown. */
    public abstract boolean show(String helpFile);

    /** The address of the help page, an anchor after '#' kept; null where it has none. */
    public abstract URL getFileURL(String helpFile);

    /** Lets F1 in the window show the page that the callback names at that moment. */
    public void setHelp(JRootPane pane, HelpCallback callback) {
        App.setHelp(pane, callback);
    }
}
