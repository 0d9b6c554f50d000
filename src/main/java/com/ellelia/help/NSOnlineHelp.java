package com.ellelia.help;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/** Online help shown in a web browser from the documentation folder. */
public class NSOnlineHelp extends OnlineHelp {
    private WebBrowser browser;
    private String docRoot;

    public NSOnlineHelp(WebBrowser browser, String docRoot) {
        this.browser = browser;
        this.docRoot = docRoot;
    }

    public String getDocRoot() {
        return docRoot;
    }

    /** Shows the page of the documentation folder. */
    public boolean show(String helpFile) {
        URL url = getFileURL(helpFile);
        return url != null && showURL(url.toString());
    }

    /** The address of the page in the documentation folder; an anchor after '#' is kept. */
    public URL getFileURL(String helpFile) {
        String anchor = "";
        int hash = helpFile.indexOf('#');
        if (hash >= 0) {
            anchor = helpFile.substring(hash);
            helpFile = helpFile.substring(0, hash);
        }
        try {
            return new URL(new File(docRoot, helpFile).toURI().toURL(), anchor);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public boolean showURL(String url) {
        return browser.show(url);
    }
}
